/*
 * Walks a deep fixed decision tree over one row of doubles and returns 0.0 or 1.0. A 1.0 is only
 * possible when data[30] is below about 0.00098, data[5] is below 8.11, data[32] is in GRPSPLIT0
 * and data[58] is below 0.5; any other row gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_21 {

    /**
     * Only entries on the taken path are read, so the array must be long enough for those indices;
     * a shorter one throws ArrayIndexOutOfBoundsException.
     */
    static final double score0(double[] data) {
        // data[32] is tested twice: membership in GRPSPLIT0 lets the row in, then membership in
        // GRPSPLIT1 returns 1.0 at once. A data[12] of exactly 3.0 also returns 1.0, while a NaN
        // there counts as not equal and continues. The deeper test of data[5] at 5.98 only divides
        // rows already below 8.11.
        double pred = (data[30] <  0.0009765626164153218
                    ? (data[5] <  8.113272666931152
                    ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32])
                    ? (data[58] <  0.5
                    ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])
                    ? (data[12] != 3.0
                    ? (data[76] <  0.5
                    ? (data[83] <  0.5
                    ? (data[5] <  5.979290962219238
                    ? (data[71] <  0.5
                    ? 0.0F
                    : (data[73] <  0.5
                    ? 0.0F
                    : 1.0F))
                    : (data[7] <  1.06873619556427
                    ? (data[11] <  2.5
                    ? 0.0F
                    : (data[38] != 2.0
                    ? 1.0F
                    : (data[72] <  0.5
                    ? 1.0F
                    : 0.0F)))
                    : 0.0F))
                    : 0.0F)
                    : 0.0F)
                    : 1.0F)
                    : 1.0F)
                    : 0.0F)
                    : 0.0F)
                    : 0.0F)
                    : 0.0F);
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {1, 64, 0, 16};
    public static final byte[] GRPSPLIT1 = {0, 64, 0, 0};
}
