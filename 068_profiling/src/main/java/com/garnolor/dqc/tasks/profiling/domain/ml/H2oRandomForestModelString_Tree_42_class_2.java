/*
 * Scores a numeric feature row to 0 or 1 through a fixed tree that mixes threshold tests with four
 * category-set tests, GRPSPLIT0 to GRPSPLIT3; data needs at least 58 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_2 {
    static final double score0(double[] data) {
        // A data[7] below 1.1271828 on the first branch ends at 0; one path tests data[48] against
        // two different sets, GRPSPLIT1 and then GRPSPLIT3.
        double pred = data[16] < 0.00097656261641532183D?(data[39] < 740.0D?(data[38] < 128039.5D?(data[7] < 1.1271828413009644D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?(data[57] < 0.5D?(data[5] < 12.171209335327148D?(data[2] < 714.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[48])?0.0F:(data[1] < 266.5D?0.0F:1.0F)):1.0F):(data[5] < 7.7797265052795411D?0.0F:1.0F)):0.0F):1.0F):1.0F):1.0F)):1.0F):1.0F):0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0,(byte)32,(byte)2,(byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)0,(byte)64,(byte)16,(byte)0};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)0,(byte)0,(byte)64,(byte)0};
    public static final byte[] GRPSPLIT3 = new byte[]{(byte)1,(byte)0,(byte)0,(byte)0};
}
