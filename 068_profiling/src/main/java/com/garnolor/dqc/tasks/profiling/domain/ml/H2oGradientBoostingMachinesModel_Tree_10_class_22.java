/*
 * Maps a feature row to one score through a fixed decision tree whose root compares data[24] with
 * 0.7441. Rows at or above it, or NaN, get 0.12531364. All others pass lookups of columns 47 and
 * 31 in seven bitsets, plus thresholds on columns 39, 5, 1, 50 and 16, and end at a leaf that is
 * zero or negative.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_22 {
    /**
     * data[24] is read on every call, so the array needs at least 25 entries.
     */
    static final double score0(double[] data) {
        // One path can look up column 47 four times, in GRPSPLIT0, GRPSPLIT4, GRPSPLIT5 and
        // GRPSPLIT6, with offsets 1, 0, 2 and 0 in that order; each offset is tied to its array.
        // Example: data[24] = 0.8 returns 0.12531364 after reading only that column.
        double pred = (data[24] < 0.7441407442092896) ?
                (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ?
                                (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ?
                                        ((data[39] < 14.5) ?
                                                -0.097313225f :
                                                -0.09721463f) :
                                        ((data[5] < 16.43722152709961) ?
                                                -0.097008854f :
                                                -0.09667289f)) :
                                (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ?
                                        ((data[1] < 9.0) ?
                                                -0.096364915f :
                                                -0.09632645f) :
                                        -0.09625117f)) :
                        (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ?
                                ((data[50] < 0.5) ?
                                        -0.09653417f :
                                        -0.09634763f) :
                                (!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]) ?
                                        ((data[16] < 0.08590397983789444) ?
                                                -0.096272655f :
                                                -0.09626543f) :
                                        (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ?
                                                0.0f :
                                                -0.096294686f)))) :
                0.12531364f;
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x9f, (byte)0xb5, (byte)0x4a, (byte)0x3f,
        (byte)0xff, (byte)0x0f,
    };
    /**
     * Looked up with the level of column 31, as is GRPSPLIT3; every other bitset here takes column
     * 47.
     */
    public static final byte[] GRPSPLIT1 = {
        (byte)0xfd, (byte)0xef, (byte)0xff, (byte)0xf6,
        (byte)0xfe, (byte)0xff, (byte)0xfe, (byte)0xff,
        (byte)0xff, (byte)0xfe, (byte)0x03,
    };
    public static final byte[] GRPSPLIT2 = {
        (byte)0x3f, (byte)0x7f, (byte)0xb7, (byte)0x7e,
    };
    public static final byte[] GRPSPLIT3 = {
        (byte)0x35, (byte)0xec, (byte)0xa0, (byte)0x92,
        (byte)0x1f, (byte)0x84, (byte)0x0f, (byte)0x4a,
        (byte)0x8e, (byte)0x1b, (byte)0x02,
    };
    public static final byte[] GRPSPLIT4 = {
        (byte)0xff, (byte)0xfd, (byte)0xef, (byte)0xff,
        (byte)0xff, (byte)0x1f,
    };
    public static final byte[] GRPSPLIT5 = {
        (byte)0xf9, (byte)0x76, (byte)0xbf, (byte)0xf8,
        (byte)0xaf, (byte)0x03,
    };
    public static final byte[] GRPSPLIT6 = {
        (byte)0xed, (byte)0xdb, (byte)0xfd, (byte)0xee,
        (byte)0xbf, (byte)0x0e,
    };
}
