/*
 * Scores one row with a fixed tree split on whether data[8] equals 3. Example: data[8]=3,
 * data[37]=10, data[30]=0.2 and data[40]=4 reach 0.3888889, while data[40]=5 defers to the data[2]
 * test at 8.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_21 {
    static final double score0(double[] data) {
        double pred = data[8] != 3.0
                ? !GenModel.bitSetContains(GRPSPLIT0, 14, (int) data[34])
                ? data[39] < 335.5 ? 0.0F : data[39] < 553.0 ? 1.0F : 0.0F : 1.0F
                : data[37] < 79.5
                ? data[30] < 0.5000000596046448 ? data[40] != 5.0 ? 0.3888889F : data[2] < 8.5 ? 0.0F : 1.0F : 0.0F
                : data[73] < 0.5 ? 0.0F : 1.0F;
        return pred;
    }

    /**
     * Seven bytes read with offset 14 by the data[34] test; a hit returns 1.
     */
    public static final byte[] GRPSPLIT0 = new byte[7];
    static {
        GRPSPLIT0[0] = (byte)1; GRPSPLIT0[1] = (byte)0; GRPSPLIT0[2] = (byte)0; GRPSPLIT0[3] = (byte)0; 
        GRPSPLIT0[4] = (byte)0; GRPSPLIT0[5] = (byte)0; GRPSPLIT0[6] = (byte)-128; 
    }
}
