/*
 * Returns one leaf value for a feature row, chosen through two category-set tests on the same
 * column and several numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_52_class_18 {
    static final double score0(double[] data) {
        // Column 47 is checked against GRPSPLIT0 first. Only codes inside that set skip the later
        // GRPSPLIT1 check. A code in GRPSPLIT0 with data[6] = 3 returns 0.095735244.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[16] < 0.0322265662252903 ? (data[42] < 99.90406799316406 ? (data[10] != 2.0 ? (data[58] < 0.5 ? -0.09566189f : -0.095663495f) : (data[2] < 892.5 ? -0.09565675f : -0.095665365f)) : -0.09572766f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.095672846f : (data[3] < 64.5 ? 0.09080309f : 0.036428317f))) : (data[6] < 7.0 ? 0.095735244f : -0.017982299f);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {0, 22, 2, 0};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
