/*
 * Scores one tree over d that ends in category-set tests on d[32] or d[47], after a threshold on
 * d[38] and a threshold on d[85]. It returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_20_class_8 {
    static final double score0(double[] d) {
        // Example: d[38]=200 and d[85]=1 return 1.0 without any bit-set lookup.
        double pred = (d[38] < 126.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[32])?0.0F:1.0F):(d[85] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)d[47])?0.0F:1.0F):1.0F));
        return pred;
    }

    /**
     * Read against d[32] cast to int.
     */
    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, -128, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
