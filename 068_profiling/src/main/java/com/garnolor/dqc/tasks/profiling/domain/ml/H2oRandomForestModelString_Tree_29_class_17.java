/*
 * Evaluates a fixed decision tree that is mostly one chain of tests, where each side exit returns
 * a fixed leaf of 0, 0.5769231 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_29_class_17 {
    static final double score0(double[] data) {
        // Example: data[39]=0, data[6]=10, data[11]=12 and data[9]=5 pass the first four tests,
        // then fail data[11] != 12 and return 1.
        double pred = (float) (data[39] < 1.5D?(data[6] < 19.0D?(data[11] < 13.5D?(data[9] < 22.5D?(data[11] != 12.0D?(data[12] < 1.5D?(data[11] != 11.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[29] < 0.5000000596046448D?(data[42] < 99.8055648803711D?0.0F:(data[53] < 0.5D?1.0F:0.0F)):0.0F):1.0F):1.0F):0.0F):1.0F):0.0F):0.5769231F):0.0F):0.0F) + 0.0F;
        return pred;
    }

    public static final byte[] GRPSPLIT0 = new byte[]{32, 0, 0, 0};
}
