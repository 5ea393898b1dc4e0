/*
 * Scores one row by splitting data[7] into three bands. Values below 1.1167 and values in [1.1167,
 * 1.6616) each fall to a bit-set membership test, and values of 1.6616 or above return 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_20 {
    static final double score0(double[] data) {
        // The offsets 32 and 17 passed to bitSetContains are subtracted from the truncated column
        // value before lookup. These sets therefore cover value ranges that start at those offsets
        // rather than at zero.
        double pred = data[7] < 1.116745948791504
                ? !GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[34]) ? 0.0F : 1.0F
                : data[7] < 1.6616244316101074 ? !GenModel.bitSetContains(GRPSPLIT1, 17, (int) data[32]) ? 0.0F : 1.0F
                : 0.0F;
        return pred;
    }

    /**
     * Six bytes give 48 bits for the data[34] test.
     */
    public static final byte[] GRPSPLIT0 = new byte[6];
    static {
        GRPSPLIT0[0] = (byte)1; GRPSPLIT0[1] = (byte)4; GRPSPLIT0[2] = (byte)2; GRPSPLIT0[3] = (byte)0; 
        GRPSPLIT0[4] = (byte)0; GRPSPLIT0[5] = (byte)8; 
    }

    /**
     * Eight bytes give 64 bits for the data[32] test.
     */
    public static final byte[] GRPSPLIT1 = new byte[8];
    static {
        GRPSPLIT1[0] = (byte)5; GRPSPLIT1[1] = (byte)85; GRPSPLIT1[2] = (byte)24; GRPSPLIT1[3] = (byte)2; 
        GRPSPLIT1[4] = (byte)95; GRPSPLIT1[5] = (byte)104; GRPSPLIT1[6] = (byte)64; GRPSPLIT1[7] = (byte)53; 
    }
}
