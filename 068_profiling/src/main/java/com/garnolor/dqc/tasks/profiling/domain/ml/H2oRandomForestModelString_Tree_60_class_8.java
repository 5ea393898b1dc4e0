/*
 * Scores one row with a fixed decision tree that mixes a threshold on data[1] with category-bitset
 * tests on data[34], data[44], data[33] and data[45]; leaves are 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_8 {
    static final double score0(double[] data) {
        // A data[1] of 28.5 or more, or NaN, yields 0.0 at once; each category value is truncated
        // by the int cast first, and GRPSPLIT2 alone is read with bit offset 25.
        double pred = data[1] < 28.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34])?0.0F:(data[4] < 4273.5?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])?0.0F:1.0F):(!GenModel.bitSetContains(GRPSPLIT2, 25, (int)data[33])?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[45])?0.0F:1.0F):1.0F))):0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)16, (byte)1};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)8, (byte)7, (byte)0};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)2};
    public static final byte[] GRPSPLIT3 = new byte[]{(byte)0, (byte)20, (byte)0, (byte)0};
}
