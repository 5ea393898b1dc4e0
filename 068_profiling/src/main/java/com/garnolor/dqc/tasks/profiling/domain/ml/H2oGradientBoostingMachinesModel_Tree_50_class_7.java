/*
 * Maps a feature row to a leaf constant through a fixed tree. GRPSPLIT0 (offset 3) is tested on
 * data[47] and GRPSPLIT1 (offset 1) on data[31], in each case on the truncated integer value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_7 {
    static final double score0(double[] data) {
        // Positive results come from three places: data[67] of 0.5 or more (0.06838818); data[47]
        // in the GRPSPLIT0 set (0.0853953); and a deep leaf that needs data[10] below 1.5, data[7]
        // of about 1.94 or more and data[28] of 0.0625 or more.
        double pred = data[67] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47]) ? (data[10] < 1.5 ? (data[7] < (double) 1.9412592649459839f ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09566293f : -0.09565272f) : (data[28] < 0.0625000074505806 ? -0.09566039f : 0.078829065f)) : (data[30] < 0.1953125298023224 ? (data[1] < (double) 860.5f ? -0.09566203f : -0.09567107f) : -0.09565617f)) : 0.0853953f) : 0.06838818f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{65, 4, 16, 100, 0, 1};
    public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, 111, -65, -16, -33, -1, -2, -1, -1, 3};
}
