/*
 * Computes one tree score from a feature row, first splitting on whether data[10] equals 2.0. That
 * branch consults only data[37] at 937.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_78_class_13 {
    static final double score0(double[] data) {
        // Example: data[10] of 1, data[16] of 0.1, a data[47] code in GRPSPLIT1 and data[30] of
        // 0.5 give 0.095652826.
        double preds0 = (data[10] != 2.0 ? (data[16] < 0.0498046949505806 ? (data[71] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.09565245F : (data[43] < 99.82456970214844 ? -0.09565242F : -0.09565232F)) : (data[41] < 21.5 ? -0.095653065F : (data[75] < 0.5 ? -0.09565228F : -0.09565219F))) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.09565346F : (data[30] < 0.6316189765930176 ? 0.095652826F : 0.06479695F))) : (data[37] < 937.5 ? -0.09565265F : -0.09565316F));

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, -73, -1, -1, -1, 27};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
