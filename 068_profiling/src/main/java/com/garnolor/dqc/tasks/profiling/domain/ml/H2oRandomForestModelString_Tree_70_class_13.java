/*
 * Scores one row. A result of 1 needs data[37] not below 849.5, data[11] not below 17 and data[5]
 * below 22.34. After that, data[25] below 0.5 returns 1 directly, and otherwise a data[47] hit in
 * the bit set decides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_13 {
    static final double score0(double[] data) {
        double pred = data[37] < 849.5 ? 0.0F
                : data[11] < 17.0 ? 0.0F
                : data[5] < 22.339818954467773
                ? data[25] < 0.5000000596046448 ? 1.0F
                : !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : 1.0F : 0.0F;
        return pred;
    }

    /**
     * Filled by the static initializer when the class initializes, before score0 first runs.
     */
    public static final byte[] GRPSPLIT0 = new byte[4];
    static {
        GRPSPLIT0[0] = (byte)1; GRPSPLIT0[1] = (byte)0; GRPSPLIT0[2] = (byte)0; GRPSPLIT0[3] = (byte)0; 
    }
}
