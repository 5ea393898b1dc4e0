/*
 * Scores one row with a fixed decision tree returning 0.0 or 1.0; data[10] below 2.5 leads to the
 * GRPSPLIT0 test on data[49], and other rows are decided through data[50].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_0 {
    static final double score0(double[] data) {
        double pred = data[10] < 2.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[22] < 0.0023486949503421783?0.0F:(data[24] < 0.007812500931322575?(data[9] < 77.0?0.0F:1.0F):(data[23] < 0.5781250596046448?1.0F:0.0F))):1.0F):(data[50] < 0.5?(data[30] < 0.6894532442092896?0.0F:(data[1] < 443.5?0.0F:1.0F)):1.0F);
        return pred;
    }

    /**
     * Read at offset 0 with (int)data[49]; a set bit returns 1.0 without any further threshold.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{(byte)-128, (byte)0, (byte)5, (byte)0};
}
