/*
 * Evaluates one tree split first on data[16] at 0.0019531. Low values check data[62], data[9],
 * data[1], data[27], data[50], data[6] and a data[48] bitset. Higher or NaN values check data[63],
 * data[5], data[62] and data[50].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_5 {
    static final double score0(double[] data) {
        double pred = (   (data[16] < 0.0019531252328306437)
                ? (   (data[62] < 0.5)
                ? (   (data[9] < 17.5)
                ? 0.0F
                : (   (data[1] < 547.5)
                ? (   (data[27] < 0.9843751192092896)
                ? 0.0F
                : (   (data[50] < 0.5)
                ? (   (data[6] < 48.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))
                ? 0.0F
                : 1.0F )
                : 0.0F )
                : 0.0F ))
                : 0.0F ))
                : 1.0F )
                : (   (data[63] < 0.5)
                ? (   (data[5] < 15.226545333862305)
                ? 0.0F
                : (   (data[62] < 0.5)
                ? (   (data[50] < 0.5)
                ? (   (data[5] < 16.443389892578125)
                ? 1.0F
                : 0.0F )
                : 0.0F )
                : 1.0F ))
                : 1.0F ));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {16, 0, 0, 0};
}
