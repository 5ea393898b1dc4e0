/*
 * Scores one feature row with a fixed tree whose first split is data[8] below 1.5. The fractional
 * leaves 0.44444445 and 0.85714287 appear beside 0 and 1. Three bit sets, filled by static
 * initializers, back the membership tests on columns 33, 32 and 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_16 {
    static final double score0(double[] data) {
        // Example: data[8]=2, data[12]=1, data[43]=100, data[41]=5 and data[37]=1000 reach
        // 0.44444445. Changing data[41] to 10 reaches 0.85714287 instead.
        double pred = data[8] < 1.5
                ? data[36] < 1452.5 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[33]) ? 0.0F : 1.0F : 0.0F
                : data[12] < 1.5
                ? data[43] < 92.3828125
                ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])
                ? data[37] < 937.5 ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? 0.0F : 1.0F : 0.0F : 1.0F
                : data[41] < 9.5 ? data[37] < 2810.0 ? 0.44444445F : 0.0F : 0.85714287F : 0.0F;
        return pred;
    }

    /**
     * Consulted only when data[8] is below 1.5 and data[36] is below 1452.5.
     */
    public static final byte[] GRPSPLIT0 = new byte[4];
    static {
        GRPSPLIT0[0] = (byte)-69; GRPSPLIT0[1] = (byte)28; GRPSPLIT0[2] = (byte)0; GRPSPLIT0[3] = (byte)0; 
    }

    public static final byte[] GRPSPLIT1 = new byte[4];
    static {
        GRPSPLIT1[0] = (byte)2; GRPSPLIT1[1] = (byte)0; GRPSPLIT1[2] = (byte)0; GRPSPLIT1[3] = (byte)0; 
    }

    public static final byte[] GRPSPLIT2 = new byte[4];
    static {
        GRPSPLIT2[0] = (byte)-128; GRPSPLIT2[1] = (byte)0; GRPSPLIT2[2] = (byte)8; GRPSPLIT2[3] = (byte)0; 
    }
}
