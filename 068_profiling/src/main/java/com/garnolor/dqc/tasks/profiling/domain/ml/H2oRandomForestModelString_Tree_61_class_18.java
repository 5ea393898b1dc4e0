/*
 * Scores one row with a fixed decision tree; data[10] below 0.5 is settled by data[9] and data[6]
 * alone, and other rows split on data[39] at 108.0 before further tests, including one GRPSPLIT0
 * check on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_18 {
    static final double score0(double[] data) {
        double pred = data[10] < 0.5?(data[9] < 14.5?(data[6] < 9.5?1.0F:0.0F):0.0F):(data[39] < 108.0?(data[0] < 4305.5?(data[87] < 0.5?(data[12] < 1.5?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:1.0F)):1.0F):(data[81] < 0.5?(data[37] < 4995.0?0.0F:(data[82] < 0.5?0.0F:1.0F)):1.0F)):(data[81] < 0.5?(data[2] < 3795.0?(data[27] < 0.7656251192092896?0.0F:0.25F):(data[28] < 0.5000000596046448?1.0F:0.0F)):1.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)8, (byte)0, (byte)0};
}
