/*
 * Scores one feature row with a fixed decision tree whose first levels split data[39] repeatedly,
 * with one bitset check on data[32]. It returns the leaf it reaches as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_15 {
    static final double score0(double[] data) {
        // Examples for data[39]: 5 gives 0.097291075, 7 gives -0.073922515, and 10 gives
        // 0.10381613. Only values below 4.5 reach the GRPSPLIT0 test.
        double pred = data[39] < 11.5 ? (data[39] < 8.5 ? (data[39] < 6.5 ? (data[39] < 4.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[32]) ? -0.04525238F : 0.09547462F) : 0.097291075F) : -0.073922515F) : 0.10381613F) : (data[2] < 948.5 ? (data[7] < 1.5265625715255737 ? (data[4] < 319.5 ? -0.09584591F : (data[7] < 1.1280208826065063 ? -0.09566216F : -0.0957499F)) : 0.087630674F) : -0.080516316F);
        return pred;
    }

    /**
     * Tested against data[32], offset argument 3.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{-65, 52, 10, -29, 15, -35, 73, -75, -19, -107, 2};
}
