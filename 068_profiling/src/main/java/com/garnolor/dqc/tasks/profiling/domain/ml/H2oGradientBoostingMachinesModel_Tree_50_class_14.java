/*
 * Scores a feature row with one fixed decision tree, mostly numeric splits plus one set test on
 * data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_14 {
    static final double score0(double[] data) {
        // data[8]=1, data[76]=0, a data[48] code outside GRPSPLIT0 and data[39]=20 give
        // 0.038677957.
        double pred = data[8] != 7.0F ? (data[76] < 0.5F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (data[39] < 41.5F ? (data[39] < 12.5F ? -0.09724709F : 0.038677957F) : (data[71] < 0.5F ? -0.018834833F : -0.044557713F)) : 0.0943526F) : 0.095931925F) : 0.01213751F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{64, 6, -88, 23};
}
