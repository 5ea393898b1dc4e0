/*
 * Produces one score per feature row from a fixed tree whose root looks up the level of column 33
 * in GRPSPLIT0 with offset 16. Levels in that set get a positive score chosen by a lookup of
 * column 35 with offset 15. The rest pass thresholds on columns 37, 22 and 30 and lookups of
 * column 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_20 {
    static final double score0(double[] data) {
        // Example: column 33 in GRPSPLIT0 and column 35 in GRPSPLIT3 give 0.12647736. Column 33
        // outside GRPSPLIT0, with data[37] = 3000 and data[30] = 0.5, gives 0.17343725. The
        // nonzero offsets belong to their arrays and must move with them.
        double pred = (!GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[33]) ?
                ((data[37] < 2985.5) ?
                        ((data[22] < 0.0011458334047347307) ?
                                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                                        ((data[37] < 847.5) ?
                                                -0.09725682f :
                                                -0.098017946f) :
                                        ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])) ?
                                                -0.09673744f :
                                                -0.09630492f)) :
                                -0.099003784f) :
                        ((data[30] < 0.7968751192092896) ?
                                0.17343725f :
                                -0.09682314f)) :
                (!GenModel.bitSetContains(GRPSPLIT3, 15, (int) data[35]) ?
                        0.11460595f :
                        0.12647736f));
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0xff, (byte)0xac, (byte)0xdd, (byte)0xf0,
        (byte)0xdb, (byte)0x7f, (byte)0x78, (byte)0x13,
    };
    public static final byte[] GRPSPLIT1 = {
        (byte)0x3f, (byte)0x7f, (byte)0xb7, (byte)0x7e,
        (byte)0xfe, (byte)0x07,
    };
    public static final byte[] GRPSPLIT2 = {
        (byte)0xff, (byte)0xfd, (byte)0xe6, (byte)0xff,
        (byte)0xff, (byte)0x03,
    };
    public static final byte[] GRPSPLIT3 = {
        (byte)0x05, (byte)0x74, (byte)0x13, (byte)0x00,
        (byte)0x69, (byte)0xab, (byte)0x20,
    };
}
