/*
 * Walks a fixed tree over a feature row and returns its leaf value. GRPSPLIT0 is tested on
 * data[49] with offset 0, and GRPSPLIT1 on data[31] with offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_0 {
    static final double score0(double[] data) {
        // A data[7] of about 3.486 or more returns 0.032906704 directly. Below it, data[49] in
        // GRPSPLIT0 gives 0.0956845, and the only other positive leaf needs data[50] of 0.5 or
        // more with data[2] below 780.5.
        double pred = data[7] < (double) 3.485917091369629f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[50] < 0.5 ? (data[10] < 1.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.095660955f : -0.09565265f) : (data[2] < (double) 546.5f ? -0.09572012f : -0.09566499f)) : (data[2] < (double) 780.5f ? 0.08956556f : (data[23] < 0.5000000596046448 ? -0.095655516f : -0.095652506f))) : 0.0956845f) : 0.032906704f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-112, -128, 5, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, 111, -9, -2, -1, -1, -1, -1, -1, 3};
}
