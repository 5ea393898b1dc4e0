/*
 * Scores a feature row with one fixed decision tree. Rows with data[6] exactly 3.0 get 0.09311515;
 * others split on data[5] into data[43] or data[42] thresholds with set tests on data[31] and
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_50_class_16 {
    static final double score0(double[] data) {
        // data[6]=1, data[5]=2 and data[43]=90 give 0.09587759; data[43] below 88.33705139160156
        // moves on to the data[31] set test.
        double pred = data[6] != 3.0F ? (data[5] < 4.556636333465576 ? (data[43] < 88.33705139160156 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.09565504F : 0.053175103F) : 0.09587759F) : (data[42] < 98.89666748046875 ? (!GenModel.bitSetContains(GRPSPLIT1, 3, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.09589505F : -0.095661975F) : 0.088556364F) : -0.09576379F)) : 0.09311515F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -33, -35, -33, -9, 127, -65, -73, -1, 1};
    public static final byte[] GRPSPLIT1 = new byte[]{-39, 1, 17, 64, 6};
    public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -3, -1, -1, 7};
}
