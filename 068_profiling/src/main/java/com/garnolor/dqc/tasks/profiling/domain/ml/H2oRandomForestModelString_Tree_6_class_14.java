/*
 * Scores one feature row with a deeper fixed decision tree whose leaves are 0, 1 or 0.33333334.
 * Four bit-set membership tests, on columns 32, 31, 48 and 47, sit beside ordinary thresholds.
 * Static initializers fill the bit sets when the class initializes, so they are set before score0
 * runs.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_14 {
    static final double score0(double[] data) {
        // When data[8] equals 3, the short right subtree applies: data[76] not below 0.5 gives 1;
        // otherwise data[41] under 37 with data[5] in [4.61, 5.90) gives 1. The int cast
        // truncates, so 47.9 tests the same member as 47.
        double pred = data[8] != 3.0
                ? data[27] < 0.0019531252328306437
                ? data[76] < 0.5
                ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? 0.0F
                : data[37] < 951.5
                ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? 0.0F
                : data[23] < 0.5000000596046448
                ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])
                ? data[11] < 3.0
                ? !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])
                ? data[29] < 0.9250000715255737 ? 0.0F : data[1] < 543.5 ? data[40] < 3.5 ? 1.0F : 0.0F : 0.0F : 1.0F
                : 0.0F : 1.0F : 0.0F : data[1] < 2215.5 ? data[37] < 996.5 ? 0.33333334F : 0.0F : 0.0F : 1.0F : 0.0F
                : data[76] < 0.5
                ? data[41] < 37.0 ? data[5] < 5.903171539306641 ? data[5] < 4.610352993011475 ? 0.0F : 1.0F : 0.0F
                : 0.0F : 1.0F;
        return pred;
    }

    /**
     * Four bytes hold 32 bits for the data[32] test, whose miss returns 0 at once.
     */
    public static final byte[] GRPSPLIT0 = new byte[4];
    static {
        GRPSPLIT0[0] = (byte)1; GRPSPLIT0[1] = (byte)0; GRPSPLIT0[2] = (byte)0; GRPSPLIT0[3] = (byte)0; 
    }

    /**
     * Bit set for the data[31] test, reached only when data[37] is below 951.5.
     */
    public static final byte[] GRPSPLIT1 = new byte[4];
    static {
        GRPSPLIT1[0] = (byte)1; GRPSPLIT1[1] = (byte)0; GRPSPLIT1[2] = (byte)0; GRPSPLIT1[3] = (byte)0; 
    }

    /**
     * Bit set for the data[48] test. A hit returns 1; a miss continues into the data[11] subtree.
     */
    public static final byte[] GRPSPLIT2 = new byte[4];
    static {
        GRPSPLIT2[0] = (byte)0; GRPSPLIT2[1] = (byte)8; GRPSPLIT2[2] = (byte)0; GRPSPLIT2[3] = (byte)0; 
    }

    /**
     * Bit set for the data[47] test. A hit returns 1 directly; a miss defers to data[29].
     */
    public static final byte[] GRPSPLIT3 = new byte[4];
    static {
        GRPSPLIT3[0] = (byte)0; GRPSPLIT3[1] = (byte)0; GRPSPLIT3[2] = (byte)32; GRPSPLIT3[3] = (byte)0; 
    }
}
