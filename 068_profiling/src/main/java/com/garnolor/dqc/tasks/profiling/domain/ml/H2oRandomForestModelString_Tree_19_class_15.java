/*
 * Evaluates a fixed decision tree on a row of doubles, returning 0.0, 1.0 or 0.5714286. A data[39]
 * of exactly 10.0 sends the row to a short branch on data[1] and data[5]; any other value, NaN
 * included, goes to a branch led by a GRPSPLIT0 test on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_15 {

    static final double score0(double[] data) {
        // The 0.5714286 leaf needs data[48] outside GRPSPLIT0, data[72] below 0.5, data[6] not
        // below 9.5, data[73] below 0.5, data[10] exactly 2.0 and data[47] in GRPSPLIT2. data[25]
        // is split at 0.05 and then at 0.1925, so 1.0 there needs a value in between plus data[7]
        // not below 1.603. Example: data[39] = 10, data[1] = 700 and data[5] = 10 give 1.0.
        double pred = (data[39] != 10.0
                    ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                    ? 1.0F
                    : (data[72] <  0.5
                    ? (data[6] <  9.5
                    ? 0.0F
                    : (data[73] <  0.5
                    ? (data[10] != 2.0
                    ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[46])
                    ? (data[22] <  0.011075950227677822
                    ? (data[21] <  0.1250000149011612
                    ? (data[25] <  0.05000000447034836
                    ? 0.0F
                    : (data[7] <  1.6031043529510498
                    ? 0.0F
                    : (data[25] <  0.1925000250339508
                    ? 1.0F
                    : 0.0F)))
                    : 0.0F)
                    : (data[12] <  2.0
                    ? 0.0F
                    : 1.0F))
                    : 1.0F)
                    : (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])
                    ? 0.5714286F
                    : 0.0F))
                    : 1.0F))
                    : 1.0F))
                    : (data[1] <  610.0
                    ? 0.0F
                    : (data[5] <  15.226545333862305
                    ? 1.0F
                    : 0.0F))
        );
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {0, -128, 0, 0};
    /**
     * A data[46] found in this set makes the negated test false and returns 1.0.
     */
    public static final byte[] GRPSPLIT1 = {16, 0, 0, 0};
    public static final byte[] GRPSPLIT2 = {0, 0, 0, 1};
}
