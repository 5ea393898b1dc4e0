/*
 * Scores a feature row with one fixed decision tree, mostly numeric thresholds plus one
 * category-set test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_0 {
    static final double score0(double[] data) {
        // data[22]=0.001, data[9]=45, data[10]=1 and a data[47] code outside GRPSPLIT0 give
        // 0.047801524.
        double pred = data[22] < 0.005578150041401386 ? (data[9] < 52.5F ? (data[10] < 2.5F ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47]) ? (data[9] < 42.5F ? -0.0956619F : 0.047801524F) : 0.09404692F) : 0.0910184F) : (data[2] < 446.5F ? -0.09614595F : 0.09363863F)) : 0.092021026F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{33, 20, 80, 71, 27, 3};
}
