/*
 * Scores one row with a fixed tree split first on data[21] below 0.1035. Leaves are 0 or 1, and
 * the single bit set backs a data[33] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_3 {
    static final double score0(double[] data) {
        // Example: data[21]=0.5, data[7]=1.2, data[28]=0.9 and data[23]=0.9 return 0. Raising
        // data[7] to 1.4977 or more returns 1.
        double pred = data[21] < 0.1035156399011612
                ? data[12] < 8.5
                ? data[11] < 17.5 ? 0.0F
                : data[23] < 0.9335938692092896
                ? data[25] < 0.3281250298023224
                ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[33]) ? 0.0F : data[10] != 2.0 ? 0.0F : 1.0F : 1.0F
                : 0.0F : data[5] < 34.788047790527344 ? 1.0F : 0.0F
                : data[7] < 1.4976918697357178
                ? data[28] < 0.8105469942092896 ? 1.0F : data[23] < 0.8828126192092896 ? 1.0F : 0.0F : 1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[4];
    static {
        GRPSPLIT0[0] = (byte)1; GRPSPLIT0[1] = (byte)0; GRPSPLIT0[2] = (byte)0; GRPSPLIT0[3] = (byte)0; 
    }
}
