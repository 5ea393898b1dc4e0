/*
 * Scores one feature row with a fixed decision tree rooted at an exact-value test on data[8]. When
 * data[8] is 17.0 the score is positive and depends only on data[30]. Otherwise the row descends
 * through bitset lookups on columns 47, 31 and 49 plus threshold tests on columns 39, 23 and 37,
 * and always ends below zero. The eight bitsets are read-only inputs to those lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_13 {
    static final double score0(double[] data) {
        // Example: data[8] = 17.0 with data[30] = 0.5 returns 0.12511894, and with data[30] = 0.7
        // returns 0.027052972. A NaN in data[8] counts as unequal; a NaN in data[30] fails the "<"
        // test and gives 0.027052972.
        double pred = (data[8] != 17.0) ?
                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ?
                                (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ?
                                        ((data[39] < 15.5) ?
                                                -0.09729814f :
                                                -0.09715265f) :
                                        -0.09737542f) :
                                -0.0963307f) :
                        (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ?
                                (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[31]) ?
                                        ((data[23] < 0.1875000298023224) ?
                                                -0.096952796f :
                                                -0.09653938f) :
                                        (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ?
                                                -0.09635227f :
                                                -0.09626864f)) :
                                (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ?
                                        ((data[37] < 938.5) ?
                                                -0.09634346f :
                                                -0.09632117f) :
                                        (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ?
                                                -0.09626377f :
                                                -0.09623914f)))) :
                ((data[30] < 0.6367188096046448) ?
                        0.12511894f :
                        0.027052972f);
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x3f, (byte)0x6f, (byte)0xb7, (byte)0x7e,
        (byte)0xfe, (byte)0x1f,
    };
    /**
     * This array, together with GRPSPLIT0, GRPSPLIT2 and GRPSPLIT3, holds the same bytes and is
     * used with the same columns and offsets as the first four bitsets of
     * H2oGradientBoostingMachinesModel_Tree_10_class_12. Each class owns its own arrays, so
     * changing one leaves the other untouched.
     */
    public static final byte[] GRPSPLIT1 = {
        (byte)0xfd, (byte)0xff, (byte)0xff, (byte)0xf6,
        (byte)0xff, (byte)0xff, (byte)0xfe, (byte)0xff,
        (byte)0xff, (byte)0xfe, (byte)0x03,
    };
    public static final byte[] GRPSPLIT2 = {
        (byte)0xfa, (byte)0x5b, (byte)0x00, (byte)0x00,
    };
    public static final byte[] GRPSPLIT3 = {
        (byte)0xff, (byte)0xfd, (byte)0xe6, (byte)0xff,
        (byte)0xff, (byte)0x0f,
    };
    /**
     * GRPSPLIT4 and the next array take the level from column 31, not column 47.
     */
    public static final byte[] GRPSPLIT4 = {
        (byte)0xff, (byte)0xef, (byte)0xff, (byte)0xff,
        (byte)0xfe, (byte)0xff, (byte)0xff, (byte)0xff,
        (byte)0xff, (byte)0xff, (byte)0x03,
    };
    public static final byte[] GRPSPLIT5 = {
        (byte)0xf5, (byte)0xed, (byte)0xaf, (byte)0xb3,
        (byte)0x9f, (byte)0xe7, (byte)0xff, (byte)0x7e,
        (byte)0xef, (byte)0x1f, (byte)0x02,
    };
    public static final byte[] GRPSPLIT6 = {
        (byte)0xc9, (byte)0xb5, (byte)0xfb, (byte)0xc5,
        (byte)0x7f, (byte)0x1d,
    };
    public static final byte[] GRPSPLIT7 = {
        (byte)0xfb, (byte)0xef, (byte)0xff, (byte)0xfd,
        (byte)0xe1, (byte)0x07,
    };
}
