/*
 * Scores one feature row with a fixed tree split first on whether data[12] equals 2. Leaves are 0,
 * 1 or 0.6666667, and static initializers fill both bit sets before score0 can run.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_15 {
    static final double score0(double[] data) {
        // Example on the data[12]==2 side: data[37]=1000 and data[4]=3000 reach 0.6666667, a float
        // leaf widened to double. Setting data[4] to 3215 or above gives 0.
        double pred = data[12] != 2.0
                ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34])
                ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0F
                : data[39] < 41.5 ? 0.0F : data[22] < 0.005686314310878515 ? 0.0F : 1.0F : 1.0F
                : data[37] < 635.0
                ? data[5] < 11.669909477233887 ? data[7] < 1.836890459060669 ? 0.0F : 1.0F
                : data[5] < 13.576793670654297 ? data[39] < 25.5 ? data[71] < 0.5 ? 0.0F : 1.0F : 1.0F : 0.0F
                : data[4] < 3215.0 ? data[37] < 975.5 ? 1.0F : 0.6666667F : 0.0F;
        return pred;
    }

    /**
     * A hit here on data[34] returns 1 at once, skipping the data[48] test.
     */
    public static final byte[] GRPSPLIT0 = new byte[4];
    static {
        GRPSPLIT0[0] = (byte)0; GRPSPLIT0[1] = (byte)0; GRPSPLIT0[2] = (byte)8; GRPSPLIT0[3] = (byte)0; 
    }

    public static final byte[] GRPSPLIT1 = new byte[4];
    static {
        GRPSPLIT1[0] = (byte)0; GRPSPLIT1[1] = (byte)0; GRPSPLIT1[2] = (byte)4; GRPSPLIT1[3] = (byte)0; 
    }
}
