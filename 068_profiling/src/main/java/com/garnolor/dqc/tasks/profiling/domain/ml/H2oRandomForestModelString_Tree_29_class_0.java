/*
 * Picks a leaf of 0, 0.5 or 1 from a fixed decision tree. The tree mixes threshold tests with
 * membership tests of (int)data[49] against GRPSPLIT0 and of (int)data[47] against GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_0 {
    static final double score0(double[] data) {
        double pred = (float) (data[12] < 3.5D?(data[26] < 0.0634765699505806D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?0.0F:1.0F):0.0F):(data[8] < 13.0D?(data[29] < 0.9902344942092896D?1.0F:(data[7] < 1.3158245086669922D?0.0F:(data[22] < 0.001648869481869042D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:1.0F):0.0F))):(data[30] < 0.5605469346046448D?0.0F:0.5F))) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 4, 0};
    public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, 16};
}
