/*
 * Returns one tree's leaf value for a feature row. score0 reads indices up to 89, so shorter
 * arrays throw.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_53_class_10 {
    static final double score0(double[] data) {
        // If data[6] equals 39.0, only data[37] < 917.5 is checked. With data[6] = 1, a column-47
        // code outside GRPSPLIT0, data[89] = 0, data[26] = 0.3 and data[30] = 0.8, the result is
        // 0.09573691.
        double pred = data[6] != 39.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[89] < 0.5 ? (data[26] < 0.1875000298023224 ? (data[10] < 1.5 ? -0.09566053f : -0.095668815f) : (data[30] < 0.6875000596046448 ? -0.032741603f : 0.09573691f)) : -0.095765896f) : (data[50] < 0.5 ? 0.056469664f : -0.09565247f)) : (data[37] < 917.5 ? 0.07380656f : -0.09565277f);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
}
