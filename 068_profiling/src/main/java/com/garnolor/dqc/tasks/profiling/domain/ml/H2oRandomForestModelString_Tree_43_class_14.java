/*
 * Scores a numeric feature row to 0, 0.14285715, 0.5 or 1 through a deep tree of thresholds and
 * three category-set tests; data needs at least 84 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_43_class_14 {
    static final double score0(double[] data) {
        // data[34] is tested with bit offset 73 against the one-byte GRPSPLIT0, and membership
        // gives 1 at once; further down, the 0.5 leaf follows a data[39] of 66 or more.
        double pred = !GenModel.bitSetContains(GRPSPLIT0, 73, (int)data[34])?(data[6] < 7.0D?(data[76] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?(data[29] < 0.92968761920928955D?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[32])?0.0F:(data[83] < 0.5D?(data[39] < 66.0D?(data[41] < 39.0D?(data[82] < 0.5D?(data[39] < 41.5D?(data[36] < 12.0D?(data[71] < 0.5D?(data[1] < 160.5D?0.0F:1.0F):(data[0] < 653.0D?(data[39] < 32.0D?0.0F:1.0F):1.0F)):0.0F):0.0F):0.0F):0.0F):0.5F):0.0F))):1.0F):1.0F):(data[5] < 15.226545333862305D?(data[71] < 0.5D?0.0F:(data[1] < 1329.5D?0.14285715F:0.0F)):0.0F)):1.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
    public static final byte[] GRPSPLIT1 = new byte[]{(byte)0,(byte)0,(byte)0,(byte)1};
    public static final byte[] GRPSPLIT2 = new byte[]{(byte)1,(byte)0,(byte)0,(byte)0};
}
