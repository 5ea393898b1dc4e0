/*
 * Uses data[82] to choose between two parts of a fixed tree: a deep branch with category-set tests
 * on (int)data[47] and (int)data[32], and a short branch on data[11], data[12] and data[22].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_18 {
    static final double score0(double[] data) {
        // Example: data[82]=1, data[11]=5 and data[22]=0 take the short branch, fail data[11] < 3
        // and pass the data[22] cut, so the result is 1.
        double pred = (float) (data[82] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[29] < 0.003906250465661287D?(data[81] < 0.5D?(data[25] < 0.01562500186264515D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32])?0.0F:(data[11] < 15.5D?(data[27] < 0.7500001192092896D?0.0F:(data[2] < 714.5D?(data[80] < 0.5D?0.0F:1.0F):0.0F)):0.0F)):0.0F):1.0F):0.0F):1.0F):(data[11] < 3.0D?(data[12] < 1.5D?0.0F:1.0F):(data[22] < 0.004882812965661287D?1.0F:0.0F))) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 2, 2, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
