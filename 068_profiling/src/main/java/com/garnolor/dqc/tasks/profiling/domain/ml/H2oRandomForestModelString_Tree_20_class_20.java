/*
 * Evaluates a single decision tree over the row d. It combines numeric thresholds with three
 * category bit sets and returns a leaf value of 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_20_class_20 {
    static final double score0(double[] d) {
        // A NaN fails every < test, so d[92]=NaN returns 1.0 at once. The casts to int truncate
        // fractional category codes toward zero.
        double pred = (d[92] < 0.5D?(d[27] < 0.0019531252328306437D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[45])?(d[4] < 21206.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[49])?(d[1] < 2992.5D?0.0F:(d[7] < 1.7366963624954224D?0.0F:(d[59] < 0.5D?0.0F:1.0F))):1.0F):(d[0] < 88967.0D?1.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[47])?0.0F:(d[4] < 463804.5D?1.0F:0.0F)))):1.0F):0.0F):1.0F);
        return pred;
    }

    /**
     * GRPSPLIT0, GRPSPLIT1 and GRPSPLIT2 are checked against d[45], d[49] and d[47] respectively.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{16, 1, 0, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 64, 0, 0};
    public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 0, 1};
}
