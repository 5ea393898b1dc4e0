/*
 * Scores one row with a fixed decision tree; data[91] not below 0.5, or NaN, returns 1.0 at once,
 * and other rows go through data[9], data[20], data[41] and bitset tests on data[34] and data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_22 {
    static final double score0(double[] data) {
        double pred = data[91] < 0.5?(data[9] < 97.5?(data[20] < 0.5839844346046448?(data[41] < 9.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])?0.0F:(data[23] < 0.9218751192092896?0.0F:(data[30] < 0.5000000596046448?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?0.0F:1.0F):0.0F))):0.0F):1.0F):(data[12] < 15.0?1.0F:0.0F)):1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)16};
}
