/*
 * Maps a feature row to one score through a fixed decision tree that starts with data[76] < 0.5
 * and otherwise returns 0.12149689 at once. Inside, the leaf is chosen by thresholds on columns
 * 41, 71, 39, 2 and 22, an exact test on data[36], and bitset lookups of columns 47 and 48.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_14 {
    static final double score0(double[] data) {
        // Example: data[76] = 0, data[41] = 30, data[39] = 50 and data[36] = 3.0 reach 0.04724653.
        // Any other data[36], NaN included, falls through to the data[2] test.
        double pred = (data[76] < 0.5) ?
                ((data[41] < 27.0) ?
                        ((data[71] < 0.5) ?
                                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                                        ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[48])) ?
                                                -0.09798857f :
                                                -0.09674671f) :
                                        ((data[22] < 0.0007416931330226362) ?
                                                -0.0966798f :
                                                -0.09822016f)) :
                                0.02560321f) :
                        ((data[39] < 45.5) ?
                                0.09726544f :
                                ((data[36] != 3.0) ?
                                        ((data[2] < 406.5) ?
                                                -0.099941485f :
                                                -0.09663255f) :
                                        0.04724653f))) :
                0.12149689f;
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x3f, (byte)0x6f, (byte)0x97, (byte)0x7e,
        (byte)0xfe, (byte)0x1f,
    };
    public static final byte[] GRPSPLIT1 = {
        (byte)0xff, (byte)0xdf, (byte)0xf5, (byte)0xff,
    };
}
