/*
 * Scores a numeric feature row to 0 or 1 with threshold tests and a category-set test on data[45];
 * data needs 87 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_42_class_8 {
    static final double score0(double[] data) {
        double pred = data[86] < 0.5D?(data[0] < 206436.0D?(data[85] < 0.5D?(data[9] < 11.5D?(data[37] < 157.5D?(data[84] < 0.5D?0.0F:1.0F):0.0F):0.0F):1.0F):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])?0.0F:1.0F)):1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)32,(byte)0,(byte)0,(byte)0};
}
