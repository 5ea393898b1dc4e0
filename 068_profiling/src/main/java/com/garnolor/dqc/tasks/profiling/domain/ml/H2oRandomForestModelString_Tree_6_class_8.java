/*
 * Scores one row with a fixed tree split first on data[38] below 126.5. Otherwise only data[7]
 * below 1.0593 gives 1. The lower side reaches 1 only after the data[27], data[71] and data[38]
 * thresholds pass and both bit sets hit, tested on data[48] and then data[44].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_8 {
    static final double score0(double[] data) {
        double pred = data[38] < 126.5
                ? data[27] < 0.0019531252328306437
                ? data[71] < 0.5
                ? data[38] < 43.5 ? 0.0F
                : !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0F
                : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[44]) ? 0.0F : 1.0F : 0.0F : 0.0F
                : data[7] < 1.0593430995941162 ? 1.0F : 0.0F;
        return pred;
    }

    /**
     * A miss here ends scoring at 0 without consulting GRPSPLIT1.
     */
    public static final byte[] GRPSPLIT0 = new byte[4];
    static {
        GRPSPLIT0[0] = (byte)1; GRPSPLIT0[1] = (byte)0; GRPSPLIT0[2] = (byte)0; GRPSPLIT0[3] = (byte)0; 
    }

    public static final byte[] GRPSPLIT1 = new byte[4];
    static {
        GRPSPLIT1[0] = (byte)0; GRPSPLIT1[1] = (byte)8; GRPSPLIT1[2] = (byte)0; GRPSPLIT1[3] = (byte)0; 
    }
}
