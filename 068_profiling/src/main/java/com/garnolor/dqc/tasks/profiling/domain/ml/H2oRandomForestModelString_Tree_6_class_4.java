/*
 * Scores one row with a long, mostly one-sided fixed tree: a chain of tests must pass in order to
 * reach the deepest leaves, and early exits return a constant. Four bit sets, filled by static
 * initializers before score0 runs, drive the membership tests on columns 35, 49, 32 and 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_4 {
    static final double score0(double[] data) {
        // Three shortcuts return 1: data[58] not below 0.5, a data[49] hit in GRPSPLIT1 and,
        // deeper, data[83] not below 0.5. A data[35] miss in GRPSPLIT0 returns 0 before any of
        // them except the first.
        double pred = data[58] < 0.5
                ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35]) ? 0.0F
                : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])
                ? data[89] < 0.5
                ? data[30] < 0.0234375037252903
                ? data[83] < 0.5
                ? data[12] < 2.5
                ? data[27] < 0.27500003576278687
                ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[32]) ? 0.0F
                : data[73] < 0.5
                ? data[2] < 714.5
                ? !GenModel.bitSetContains(GRPSPLIT3, 25, (int) data[31]) ? data[9] < 5.5 ? 1.0F : 0.0F : 1.0F : 0.0F
                : 0.0F : 0.0F : 0.0F : 1.0F : 0.0F : 0.0F : 1.0F : 1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[4];
    static {
        GRPSPLIT0[0] = (byte)1; GRPSPLIT0[1] = (byte)0; GRPSPLIT0[2] = (byte)0; GRPSPLIT0[3] = (byte)0; 
    }

    /**
     * A data[49] hit here ends scoring at 1 before any of the deeper tests run.
     */
    public static final byte[] GRPSPLIT1 = new byte[4];
    static {
        GRPSPLIT1[0] = (byte)0; GRPSPLIT1[1] = (byte)0; GRPSPLIT1[2] = (byte)-128; GRPSPLIT1[3] = (byte)0; 
    }

    public static final byte[] GRPSPLIT2 = new byte[4];
    static {
        GRPSPLIT2[0] = (byte)1; GRPSPLIT2[1] = (byte)0; GRPSPLIT2[2] = (byte)0; GRPSPLIT2[3] = (byte)0; 
    }

    /**
     * Seven bytes read with offset 25, so the data[31] test covers values from 25 upward. A hit
     * returns 1; a miss defers to data[9] below 5.5.
     */
    public static final byte[] GRPSPLIT3 = new byte[7];
    static {
        GRPSPLIT3[0] = (byte)1; GRPSPLIT3[1] = (byte)0; GRPSPLIT3[2] = (byte)0; GRPSPLIT3[3] = (byte)0; 
        GRPSPLIT3[4] = (byte)0; GRPSPLIT3[5] = (byte)0; GRPSPLIT3[6] = (byte)2; 
    }
}
