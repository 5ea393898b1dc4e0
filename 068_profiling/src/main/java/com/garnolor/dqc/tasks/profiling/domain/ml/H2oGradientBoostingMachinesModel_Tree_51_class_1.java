/*
 * Scores one row through a fixed tree and returns its leaf value. GRPSPLIT0 is tested on data[48]
 * with offset 11, and GRPSPLIT1 on data[47] with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_1 {
    static final double score0(double[] data) {
        // data[6] equal to 10.0 returns 0.032170806. Otherwise a positive result needs either
        // data[3] below 173.5, data[42] below about 99.496 and data[48] in GRPSPLIT0, or data[3]
        // of 173.5 or more with data[30] of about 0.996 or more.
        double pred = data[6] != 10.0 ? (data[3] < (double) 173.5f ? (data[42] < (double) 99.49630737304688f ? (!GenModel.bitSetContains(GRPSPLIT0, 11, (int) data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.095751934f : -0.09566465f) : 0.088150986f) : -0.0969016f) : (data[30] < 0.9960938692092896 ? (data[1] < (double) 232.5f ? (data[10] != 1.0 ? -0.09565939f : -0.095655665f) : -0.095784195f) : 0.042962015f)) : 0.032170806f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{99, -35, 43};
    public static final byte[] GRPSPLIT1 = new byte[]{127, -17, -11, -2, -2, 31};
}
