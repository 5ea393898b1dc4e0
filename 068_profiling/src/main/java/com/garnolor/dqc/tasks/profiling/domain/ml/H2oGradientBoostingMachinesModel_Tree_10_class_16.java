/*
 * Computes one score from a feature row with a small fixed tree. If data[55] is at or above 0.5,
 * or is NaN, the result is 0.12182959. Otherwise data[43], three bitset lookups on columns 47 and
 * 31, and data[37] pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_16 {
    static final double score0(double[] data) {
        // The first lookup passes offset 6 with GRPSPLIT0, so that array and its offset must be
        // kept together. Example: data[55] = 0 and data[43] = 95 give 0.089623116.
        double pred = (data[55] < 0.5) ?
                ((data[43] < 89.84375) ?
                        (!GenModel.bitSetContains(GRPSPLIT0, 6, (int) data[47]) ?
                                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                                        ((data[37] < 937.5) ?
                                                -0.09702803f :
                                                -0.09746919f) :
                                        ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ?
                                                -0.09679897f :
                                                -0.09651476f)) :
                                0.04336255f) :
                        0.089623116f) :
                0.12182959f;
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x23, (byte)0x38, (byte)0x02, (byte)0x09,
        (byte)0x30,
    };
    public static final byte[] GRPSPLIT1 = {
        (byte)0xff, (byte)0x4f, (byte)0xbf, (byte)0x7e,
        (byte)0x7e, (byte)0x1f,
    };
    public static final byte[] GRPSPLIT2 = {
        (byte)0xfb, (byte)0xfb, (byte)0xbf, (byte)0xf9,
        (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,
        (byte)0xbf,
    };
}
