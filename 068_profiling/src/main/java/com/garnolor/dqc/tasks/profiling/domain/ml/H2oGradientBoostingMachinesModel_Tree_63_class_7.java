/*
 * Scores one row through a fixed decision tree whose root tests the int-cast value of data[48]
 * against GRPSPLIT0. Members return 0.09421836. Non-members are split by data[23], data[10],
 * data[71], data[41], data[37], data[8], data[25] and data[2].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_63_class_7 {
    static final double score0(double[] data) {
        // Among non-members, the single positive leaf, 0.09392978, needs data[23] of at least
        // 0.9355469942092896 and data[8] below 5.5. data[41] is compared with 34.5 on both sides
        // of the data[71] split.
        return  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
            ? (data[23] < 0.9355469942092896
                ? (data[10] != 2.0
                    ? (data[71] < 0.5
                        ? (data[41] < 34.5
                            ? -0.09565379F
                            : -0.09565644F)
                        : (data[41] < 34.5
                            ? -0.0956555F
                            : -0.09565268F))
                    : (data[37] < 915.5
                        ? -0.09565422F
                        : -0.09565937F))
                : (data[8] < 5.5
                    ? 0.09392978F
                    : (data[25] < 0.0390625037252903
                        ? (data[2] < 409.5
                            ? -0.09565439F
                            : -0.09565246F)
                        : -0.095662475F)))
            : 0.09421836F);
    }

    /**
     * The only bit set, read once with offset 0.
     */
    public static final byte[] GRPSPLIT0 = {
        (byte) 0, (byte) 0, (byte) 200, (byte) 142
    };
}
