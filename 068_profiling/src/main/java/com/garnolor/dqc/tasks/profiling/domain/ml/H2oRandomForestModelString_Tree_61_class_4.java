/*
 * Scores one row with a fixed decision tree; for data[36] below 968.5, a GRPSPLIT0 hit on data[49]
 * or a data[58] not below 0.5 returns 1.0, and larger data[36] returns 1.0 only when data[85] is
 * below 0.5 and data[38] is below 503.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_4 {
    static final double score0(double[] data) {
        double pred = data[36] < 968.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[58] < 0.5?(data[39] < 17.5?0.0F:(data[41] < 34.5?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:(data[29] < 0.5000000596046448?0.0F:(data[73] < 0.5?(data[76] < 0.5?(data[41] < 25.0?(data[38] < 10.0?(data[29] < 0.9997959136962891?0.0F:0.5F):1.0F):0.0F):0.0F):0.0F))):0.0F)):1.0F):1.0F):(data[85] < 0.5?(data[38] < 503.5?1.0F:0.0F):0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)-128, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
