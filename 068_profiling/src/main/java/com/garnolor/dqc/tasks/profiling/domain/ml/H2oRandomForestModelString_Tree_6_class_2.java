/*
 * Scores one row with a fixed tree. Data[12] below 2.5 returns the small leaf 0.0014492754. On the
 * remaining path, data[7] must be below 1.5551 and data[92] below 0.5 before any leaf can be 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_2 {
    static final double score0(double[] data) {
        double pred = data[12] < 2.5 ? 0.0014492754F
                : data[7] < 1.5550947189331055
                ? data[92] < 0.5
                ? data[28] < 0.007812500931322575 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? 0.0F : 1.0F
                : data[29] < 0.5000000596046448 ? 0.0F : data[12] < 5.5 ? 1.0F : 0.0F : 0.0F : 0.0F;
        return pred;
    }

    /**
     * Read by the data[48] test, which is reached when data[28] is below 0.0078125009.
     */
    public static final byte[] GRPSPLIT0 = new byte[4];
    static {
        GRPSPLIT0[0] = (byte)1; GRPSPLIT0[1] = (byte)0; GRPSPLIT0[2] = (byte)4; GRPSPLIT0[3] = (byte)0; 
    }
}
