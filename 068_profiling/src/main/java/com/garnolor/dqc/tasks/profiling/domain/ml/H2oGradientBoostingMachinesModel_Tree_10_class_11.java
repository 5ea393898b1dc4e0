/*
 * Produces one score per feature row from a fixed decision tree whose root asks whether the level
 * in column 47 is in GRPSPLIT0. Rows with that level end in one of two positive leaves chosen by
 * data[50]. Every other path ends in a negative leaf near -0.096 to -0.097, after further tests on
 * columns 47, 31, 39, 5, 1, 37 and 4. No state is kept, and the seven bitset arrays are only read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_11 {
    static final double score0(double[] data) {
        // Example: a column-47 level in GRPSPLIT0 with data[50] = 1.0 returns 0.11401735, and
        // data[50] = 0.0 returns 0.073855646. The offset argument (0 or 1 here) belongs to its
        // bitset and must change with it if the array is rebuilt.
        double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ?
                        (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ?
                                (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ?
                                        ((data[39] < 14.5) ?
                                                -0.09731324f :
                                                -0.09721463f) :
                                        ((data[5] < 16.102832794189453) ?
                                                -0.097007364f :
                                                -0.09666384f)) :
                                (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ?
                                        ((data[1] < 9.0) ?
                                                -0.09636486f :
                                                -0.09632646f) :
                                        -0.096251175f)) :
                        (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ?
                                ((data[37] < 958.0) ?
                                        -0.09634347f :
                                        -0.09631486f) :
                                (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ?
                                        -0.09626385f :
                                        ((data[4] < 523.5) ?
                                                -0.096185066f :
                                                -0.09626408f)))) :
                ((data[50] < 0.5) ?
                        0.073855646f :
                        0.11401735f));
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x00, (byte)0x00, (byte)0x10, (byte)0x00,
    };
    public static final byte[] GRPSPLIT1 = {
        (byte)0x9f, (byte)0xb5, (byte)0x4a, (byte)0x3f,
        (byte)0xff, (byte)0x0f,
    };
    /**
     * GRPSPLIT2 and GRPSPLIT4 are looked up with the level from column 31; the other bitsets use
     * column 47.
     */
    public static final byte[] GRPSPLIT2 = {
        (byte)0xfd, (byte)0xef, (byte)0xff, (byte)0xf6,
        (byte)0xfe, (byte)0xff, (byte)0xfe, (byte)0xff,
        (byte)0xff, (byte)0xfe, (byte)0x03,
    };
    public static final byte[] GRPSPLIT3 = {
        (byte)0x3f, (byte)0x7f, (byte)0xb7, (byte)0xfe,
    };
    public static final byte[] GRPSPLIT4 = {
        (byte)0x35, (byte)0xec, (byte)0xa0, (byte)0x92,
        (byte)0x1f, (byte)0x84, (byte)0x0f, (byte)0x4a,
        (byte)0x8e, (byte)0x1b, (byte)0x02,
    };
    public static final byte[] GRPSPLIT5 = {
        (byte)0xc9, (byte)0xb5, (byte)0xfb, (byte)0xc5,
        (byte)0x7f, (byte)0x1d,
    };
    public static final byte[] GRPSPLIT6 = {
        (byte)0xfb, (byte)0xef, (byte)0xff, (byte)0xfd,
        (byte)0x61, (byte)0x07,
    };
}
