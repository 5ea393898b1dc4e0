/*
 * Walks a fixed tree over one feature row and returns its leaf constant. GRPSPLIT0 is tested on
 * data[49] with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_12 {
    static final double score0(double[] data) {
        // data[0] is cut at 601.5 and again at 300.5 on the low side, and every low-side leaf is
        // negative. On the high side, only data[8] of 33.0 or more yields positives, 0.05900237 or
        // 0.09570031 depending on data[30] against about 0.586.
        double pred = data[0] < (double) 601.5f ? (data[6] < 39.0 ? (data[0] < (double) 300.5f ? (data[9] < (double) 17.5f ? -0.095673904f : -0.09565587f) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.09565576f : (data[7] < (double) 1.082413911819458f ? -0.09565367f : -0.09565626f))) : -0.095902145f) : (data[8] < 33.0 ? (data[10] != 2.0 ? (data[43] < (double) 99.88839721679688f ? (data[39] < (double) 17.5f ? -0.09565632f : -0.095657565f) : -0.09566043f) : -0.09566459f) : (data[30] < 0.5859375596046448 ? 0.05900237f : 0.09570031f));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-3, -17, -3, -2, 15};
}
