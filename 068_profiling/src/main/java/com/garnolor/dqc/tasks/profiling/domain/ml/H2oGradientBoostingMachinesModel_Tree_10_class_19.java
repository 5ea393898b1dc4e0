/*
 * Maps a feature row to a score through a fixed decision tree whose root is data[88] < 0.5. Rows
 * failing that test, NaN included, return 0.114275925. Every other path ends in a leaf that is
 * zero or negative, after lookups of columns 47, 31 and 49 in eight bitsets and thresholds on
 * columns 2, 42 and 6. The arrays are only read, so calls share no changing state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_19 {
    /**
     * data[88] is read first on every call, so an array shorter than 89 entries always throws at
     * the root.
     */
    static final double score0(double[] data) {
        // Column 47 can be looked up as many as four times on one path (GRPSPLIT0, GRPSPLIT4,
        // GRPSPLIT6, GRPSPLIT7), each with its own offset of 0 or 1. The (int) cast turns a NaN
        // level into 0 before every lookup.
        double pred = (data[88] < 0.5) ?
                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ?
                                (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ?
                                        ((data[2] < 546.5) ?
                                                -0.09706764f :
                                                -0.0973334f) :
                                        (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49]) ?
                                                0.0f :
                                                -0.097229175f)) :
                                -0.096328154f) :
                        (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[47]) ?
                                ((data[42] < 99.90406799316406) ?
                                        (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[31]) ?
                                                -0.09680507f :
                                                -0.09633791f) :
                                        -0.097264f) :
                                (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ?
                                        ((data[6] < 16.5) ?
                                                -0.09633361f :
                                                -0.096304685f) :
                                        (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ?
                                                -0.09626314f :
                                                -0.096237004f)))) :
                0.114275925f;
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x3f, (byte)0x6f, (byte)0x97, (byte)0x7e,
        (byte)0xfe, (byte)0x1f,
    };
    public static final byte[] GRPSPLIT1 = {
        (byte)0xfd, (byte)0xff, (byte)0xff, (byte)0xf6,
        (byte)0xff, (byte)0xff, (byte)0xfe, (byte)0xff,
        (byte)0xff, (byte)0xfe, (byte)0x03,
    };
    /**
     * GRPSPLIT2 and GRPSPLIT3 are looked up with the level from column 49, while GRPSPLIT1 and
     * GRPSPLIT5 use column 31.
     */
    public static final byte[] GRPSPLIT2 = {
        (byte)0xfe, (byte)0xf7, (byte)0xb7, (byte)0x01,
    };
    public static final byte[] GRPSPLIT3 = {
        (byte)0xfe, (byte)0xf7, (byte)0xb7, (byte)0x01,
    };
    public static final byte[] GRPSPLIT4 = {
        (byte)0xff, (byte)0xfd, (byte)0xf6, (byte)0xff,
        (byte)0xff, (byte)0x0f,
    };
    public static final byte[] GRPSPLIT5 = {
        (byte)0xff, (byte)0xef, (byte)0xff, (byte)0xff,
        (byte)0xfe, (byte)0xff, (byte)0xff, (byte)0xff,
        (byte)0xff, (byte)0xff, (byte)0x03,
    };
    public static final byte[] GRPSPLIT6 = {
        (byte)0xc9, (byte)0xb5, (byte)0xfb, (byte)0xc5,
        (byte)0x5f, (byte)0x1f,
    };
    public static final byte[] GRPSPLIT7 = {
        (byte)0xfb, (byte)0xef, (byte)0xff, (byte)0xfd,
        (byte)0x71, (byte)0x07,
    };
}
