/*
 * Scores one row with a fixed decision tree; data[37] of 800.5 or more, or NaN, returns
 * 0.002762431; otherwise a GRPSPLIT0 hit on data[31] returns 1.0 and a miss walks thresholds on
 * data[42], data[29], data[30] and others.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_16 {
    static final double score0(double[] data) {
        double pred = data[37] < 800.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?(data[42] < 91.48506164550781?(data[29] < 0.007812500931322575?(data[30] < 0.9453126192092896?0.0F:(data[12] < 1.5?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:1.0F):0.0F)):0.0F):(data[39] < 9.5?(data[27] < 0.9843751192092896?1.0F:0.0F):(data[2] < 446.5?1.0F:(data[41] < 20.0?1.0F:0.0F)))):1.0F):0.002762431F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)10, (byte)1, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)16, (byte)0, (byte)1, (byte)0};
}
