/*
 * Maps a feature row to one tree leaf value using numeric splits and one column-49 category set at
 * offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_53_class_0 {
    static final double score0(double[] data) {
        // If data[22] >= 0.00558, the result is 0.090404056 at once. If data[22] = 0, data[9] = 60
        // and data[2] = 500, the data[9] >= 52.5 branch returns 0.09267898.
        double pred = data[22] < 0.005578150041401386 ? (data[9] < 52.5 ? (data[10] < 2.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[49]) ? (data[50] < 0.5 ? -0.09565925f : 0.05896653f) : 0.08921808f) : 0.08933201f) : (data[2] < 446.5 ? -0.09598959f : 0.09267898f)) : 0.090404056f;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {73, -48, 38, 74, 3};
}
