/*
 * Computes one tree score from a feature row. It uses nested splits on numeric thresholds and on
 * category sets for the codes in columns 47, 48 and 49, which are held in the three byte arrays
 * below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_2 {
    static final double score0(double[] data) {
        // Example: with the data[49] code outside GRPSPLIT0, data[12] of 4 and data[7] of 1.0 give
        // 0.079612285.
        double preds0 = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[12] < 3.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (data[1] < 859.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? -0.09565263F : -0.04822278F) : -0.09565908F) : (data[39] < 140.5 ? (data[43] < 99.77679443359375 ? -0.0725351F : -0.09565386F) : 0.0734264F)) : (data[7] < 1.2941728830337524 ? 0.079612285F : (data[37] < 235.5 ? -0.09341957F : (data[12] < 4.5 ? 0.09234496F : -0.09565689F)))) : 0.054067425F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 2, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -33, -2, -1, 31};
    public static final byte[] GRPSPLIT2 = new byte[]{-2, -65, 125, 127};
}
