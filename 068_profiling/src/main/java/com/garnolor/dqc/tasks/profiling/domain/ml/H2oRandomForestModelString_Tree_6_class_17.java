/*
 * Scores one feature row with a fixed tree that first asks whether data[8] equals 15. Every leaf
 * is 0 or 1, and static initializers fill both data[47] bit sets before score0 runs.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_17 {
    static final double score0(double[] data) {
        // When data[8] equals 15, only data[37] matters: below 567 gives 0, otherwise 1. For other
        // rows, data[27] below 0.998 gives 0, and data[37] not below 976.5 leads to the data[25]
        // and GRPSPLIT1 tests.
        double pred = data[8] != 15.0
                ? data[27] < 0.9980469942092896 ? 0.0F
                : data[37] < 976.5
                ? data[23] < 0.01171875186264515
                ? data[13] < 0.5
                ? data[39] < 8.0
                ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                ? data[37] < 148.5
                ? data[24] < 0.27500003576278687 ? data[25] < 0.07500000298023224 ? 1.0F : 0.0F : 0.0F : 0.0F : 1.0F
                : 0.0F : 1.0F : 0.0F
                : data[25] < 0.7265626192092896 ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F : 1.0F
                : 1.0F : data[37] < 567.0 ? 0.0F : 1.0F;
        return pred;
    }

    /**
     * Consulted only when data[39] is below 8; a hit returns 1.
     */
    public static final byte[] GRPSPLIT0 = new byte[4];
    static {
        GRPSPLIT0[0] = (byte)16; GRPSPLIT0[1] = (byte)0; GRPSPLIT0[2] = (byte)0; GRPSPLIT0[3] = (byte)0; 
    }

    public static final byte[] GRPSPLIT1 = new byte[4];
    static {
        GRPSPLIT1[0] = (byte)2; GRPSPLIT1[1] = (byte)0; GRPSPLIT1[2] = (byte)0; GRPSPLIT1[3] = (byte)0; 
    }
}
