/*
 * Scores one row with a fixed decision tree whose nested comparisons on data choose a leaf of 0.0
 * or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_7 {
    static final double score0(double[] data) {
        // Example: data[11] = 5.0 and data[28] = 1.0 returns 1.0; any other data[11], NaN
        // included, takes the left subtree, because != is true for NaN.
        double pred = data[11] != 5.0?(data[69] < 0.5?(data[1] < 665.5?0.0F:(data[27] < 0.3085937798023224?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?0.0F:(data[15] < 0.2500000298023224?(data[1] < 2049.5?(data[29] < 0.5000000596046448?1.0F:0.0F):0.0F):0.0F)):0.0F)):1.0F):(data[28] < 0.9853516817092896?0.0F:1.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0, (byte)1};
}
