/*
 * Scores one row. When data[37] is not below 4995, the result is 0.375 if data[55] is not below
 * 0.5, otherwise 0. Below 4995, data[11] under 7 gives 0, and data[8] with data[6] both under 9.5
 * gives 1. The data[47] bit set is reached only when data[50] and data[54] are both below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_1 {
    static final double score0(double[] data) {
        double pred = data[37] < 4995.0
                ? data[11] < 7.0 ? 0.0F
                : data[8] < 9.5
                ? data[6] < 9.5 ? 1.0F
                : data[50] < 0.5
                ? data[54] < 0.5 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : 1.0F : 1.0F : 0.0F
                : 0.0F : data[55] < 0.5 ? 0.0F : 0.375F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[4];
    static {
        GRPSPLIT0[0] = (byte)1; GRPSPLIT0[1] = (byte)0; GRPSPLIT0[2] = (byte)2; GRPSPLIT0[3] = (byte)0; 
    }
}
