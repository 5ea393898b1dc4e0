/*
 * Scores one row with a fixed decision tree; data[37] below 98.5 enters a deep branch of bitset
 * tests and thresholds, while other rows need data[71], data[29] and data[1] high and data[40] low
 * to reach a nonzero leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_14 {
    static final double score0(double[] data) {
        // data[2] is split at 15.5 and 42.0, so values in [15.5, 42.0) give 0.0 and values on
        // either side give 1.0.
        double pred = data[37] < 98.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?0.0F:(data[39] < 29.5?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32])?0.0F:1.0F):(data[25] < 0.01171875186264515?(data[71] < 0.5?(data[7] < 1.2524253129959106?(data[36] < 4.5?(data[9] < 7.5?0.0F:(data[2] < 15.5?1.0F:(data[2] < 42.0?0.0F:1.0F))):1.0F):0.0F):(data[76] < 0.5?(data[39] < 41.5?0.75F:(data[38] < 1.5?1.0F:0.0F)):1.0F)):0.8333333F))):(data[71] < 0.5?0.0F:(data[29] < 0.9335938692092896?0.0F:(data[1] < 665.0?0.0F:(data[40] < 3.5?(data[5] < 9.411870002746582?1.0F:0.4F):0.0F))));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)32, (byte)0};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)0, (byte)32, (byte)0};
}
