/*
 * Scores a feature row with a fixed tree and returns its leaf constant. GRPSPLIT0 is tested on
 * data[32] with offset 3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_51_class_15 {
    static final double score0(double[] data) {
        // A data[22] of about 0.00283 or more returns 0.07084712. Below it, data[39] from 7.5 up
        // to 11.0 gives 0.10061619, the largest leaf here.
        double pred = data[22] < 0.0028277048841118813 ? (data[39] < 11.0 ? (data[39] < 7.5 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[32]) ? -0.030999433f : 0.09435095f) : -0.038599353f) : 0.10061619f) : (data[2] < (double) 948.5f ? (data[7] < (double) 1.2466927766799927f ? (data[4] < (double) 414.5f ? -0.09578633f : -0.095672764f) : 0.076416776f) : -0.049326263f)) : 0.07084712f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-65, 54, 2, -32, 43, -119, 72, -75, 40, -91};
}
