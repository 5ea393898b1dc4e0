/*
 * Scores one feature row through a tree that first checks the category code in data[48] against
 * GRPSPLIT0. A match returns 0.09414274.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_77_class_7 {
    static final double score0(double[] data) {
        // With no match, data[23] of 0.95 and data[8] of 3 give 0.087005824.
        double preds0 = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[23] < 0.9355469942092896 ? (data[10] != 2.0 ? (data[71] < 0.5 ? (data[41] < 17.5 ? -0.0956524F : -0.095652744F) : (data[41] < 34.5 ? -0.09565296F : -0.09565228F)) : (data[37] < 915.5 ? -0.095652685F : -0.09565369F)) : (data[8] < 5.5 ? 0.087005824F : (data[25] < 0.0390625037252903 ? (data[4] < 564.5 ? -0.0956526F : -0.0956522F) : -0.095653385F))) : 0.09414274F);

        return preds0;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, -56, -114};
}
