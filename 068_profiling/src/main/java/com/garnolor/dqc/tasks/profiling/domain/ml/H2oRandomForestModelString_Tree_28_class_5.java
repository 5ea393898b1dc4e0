/*
 * Maps a feature vector to one leaf of a fixed decision tree, chosen by nested threshold tests and
 * a category-set test of (int)data[48] against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_28_class_5 {
    static final double score0(double[] data) {
        double pred = (float) (data[16] < 0.0019531252328306437D?(data[10] < 0.5D?(data[11] < 19.5D?(data[28] < 0.4804688096046448D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?0.0F:1.0F):0.0F):0.0F):0.0F):(data[30] < 0.9980469942092896D?0.0F:(data[12] < 1.5D?(data[11] < 9.5D?0.0F:0.8F):0.0F))) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{16, 0, 0, 0};
}
