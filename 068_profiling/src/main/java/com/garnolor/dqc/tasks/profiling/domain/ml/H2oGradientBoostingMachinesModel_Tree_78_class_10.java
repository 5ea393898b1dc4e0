/*
 * Returns one tree score for a feature row. A data[8] of exactly 11.0 returns 0.059564073;
 * otherwise a data[47] category match sends the row to a data[50] split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_10 {
    static final double score0(double[] data) {
        // A data[9] of exactly 39.0, which is under 44.5, gives 0.07911401.
        double preds0 = (data[8] != 11.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[10] != 2.0 ? (data[9] < 44.5 ? (data[9] != 39.0 ? -0.09565271F : 0.07911401F) : (data[37] < 313.5 ? -0.09565411F : -0.09565234F)) : (data[37] < 937.5 ? -0.09565296F : -0.09565317F)) : (data[50] < 0.5 ? 0.028503053F : -0.09565218F)) : 0.059564073F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
