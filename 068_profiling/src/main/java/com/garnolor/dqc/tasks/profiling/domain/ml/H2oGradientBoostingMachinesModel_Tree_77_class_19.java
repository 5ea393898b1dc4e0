/*
 * Returns one tree score for a feature row. Only rows whose data[49] code falls in GRPSPLIT0 at
 * offset 33 reach the positive 0.095653035.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_19 {
    static final double score0(double[] data) {
        // data[10] != 2.0 is true for NaN, so a missing value there follows the left branch.
        double preds0 = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? (data[10] != 2.0 ? (data[71] < 0.5 ? (data[42] < 99.90406799316406 ? (data[39] < 33.5 ? -0.0956524F : -0.095652476F) : -0.095652334F) : (data[41] < 21.5 ? -0.095653124F : (data[75] < 0.5 ? -0.09565229F : -0.09565219F))) : (data[37] < 937.5 ? -0.09565267F : -0.095653206F)) : 0.095653035F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{1};
}
