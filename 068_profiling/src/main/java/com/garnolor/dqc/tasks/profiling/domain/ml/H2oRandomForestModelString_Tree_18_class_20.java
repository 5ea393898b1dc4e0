/*
 * Scores a row with a fixed decision tree whose first three tests are category-membership checks
 * on data[46], data[34] and data[48]. A hit on either of the first two returns 1.0, and a miss on
 * all three returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_20 {

    static final double score0(double[] data) {
        // Inside the data[48] branch, 1.0 needs data[29] not below 0.816, data[10] not below 1.5
        // and data[12] not below 3.5; for example, 0.9, 2 and 4 give 1.0.
        double pred = (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[46])
                    ? 1.0F
                    : (GenModel.bitSetContains(GRPSPLIT1, 15, (int) data[34])
                    ? 1.0F
                    : (GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])
                    ? (data[29] <  0.8164063692092896
                    ? 0.0F
                    : (data[10] <  1.5
                    ? 0.0F
                    : (data[12] <  3.5
                    ? 0.0F
                    : 1.0F)))
                    : 0.0F)));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {-96, 0, 0, 0};
    /**
     * Eight bytes, checked with a second argument of 15 rather than the 0 the other two sets use.
     */
    public static final byte[] GRPSPLIT1 = {-119, 32, 16, -22, 53, -96, -105, 80};
    public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
}
