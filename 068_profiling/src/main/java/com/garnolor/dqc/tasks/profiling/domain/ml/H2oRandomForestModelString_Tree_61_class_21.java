/*
 * Scores one row with a fixed decision tree; data[37] below 98.5 enters bitset tests on data[31],
 * data[32] and data[48] plus thresholds, while other rows return 1.0 unless data[75] is below 0.5,
 * where data[5], data[2], data[11] and two bitsets on data[47] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_21 {
    static final double score0(double[] data) {
        // data[39] is split at 41.5 and again at 40.5, so only 40.5 <= data[39] < 41.5 reaches
        // that 1.0 leaf. A GRPSPLIT3 hit on data[47] returns 1.0, and a miss later needs a
        // GRPSPLIT4 hit on the same value.
        double pred = data[37] < 98.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?0.0F:(data[39] < 41.5?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32])?(data[7] < 1.0019402503967285?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48])?0.0F:(data[39] < 40.5?0.0F:1.0F)):0.0F):1.0F):(data[9] < 11.5?(data[30] < 0.5000000596046448?(data[39] < 65.0?1.0F:0.33333334F):0.0F):0.0F))):(data[75] < 0.5?(data[5] < 8.113272666931152?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?(data[2] < 446.5?(data[11] != 2.0?0.0F:(data[5] < 4.952661991119385?0.0F:(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47])?0.0F:1.0F))):0.0F):1.0F):0.0F):1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)32, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)64, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT3 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
    public static final byte[] GRPSPLIT4 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
