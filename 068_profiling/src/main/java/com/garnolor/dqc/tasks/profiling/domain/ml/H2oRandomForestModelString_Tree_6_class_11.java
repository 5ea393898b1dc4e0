/*
 * Scores one feature row with a single fixed decision tree, returning the leaf value (0, 1 or 0.7)
 * reached through nested comparisons on entries of the data array.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_11 {
    static final double score0(double[] data) {
        // NaN fails every < test and passes the != test, so it takes the else side of a < test.
        // Example: data[8]=9, data[37]=800, data[27]=0.6 and data[2]=3000 reach 0.7.
        double pred = data[8] != 9.0
                ? data[27] < 0.9980469942092896 ? 0.0F
                : data[37] < 976.5 ? 0.0F
                : data[28] < 0.5976563096046448 ? 0.0F
                : !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : 1.0F
                : data[37] < 723.0 ? 0.0F
                : data[27] < 0.5000000596046448 ? 0.0F
                : data[2] < 2958.0 ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F : 1.0F : 0.7F;
        return pred;
    }

    /**
     * Bit set read by the data[47] membership test. The static initializers fill it when the class
     * initializes, before score0 can run.
     */
    public static final byte[] GRPSPLIT0 = new byte[4];
    static {
        GRPSPLIT0[0] = (byte)0; GRPSPLIT0[1] = (byte)0; GRPSPLIT0[2] = (byte)16; GRPSPLIT0[3] = (byte)0; 
    }

    public static final byte[] GRPSPLIT1 = new byte[4];
    static {
        GRPSPLIT1[0] = (byte)0; GRPSPLIT1[1] = (byte)0; GRPSPLIT1[2] = (byte)16; GRPSPLIT1[3] = (byte)0; 
    }
}
