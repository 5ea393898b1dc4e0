/*
 * Scores one row of doubles with a fixed decision tree and returns 0.0 or 1.0. The single static
 * method reads only the data entries on the path it takes, and the byte table GRPSPLIT0 drives the
 * category-membership test on data[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_18 {

    static final double score0(double[] data) {
        // Example: data[30] = 0.5 and data[5] = 9.0 pass the first test, fail the 8.11 test and
        // give 0.0. A NaN makes each '<' false, so it follows the right-hand branch.
        double pred = (data[30] <  0.8818360567092896
                    ? (data[5] <  8.113272666931152
                    ? (data[25] <  0.3066406846046448
                    ? 0.0F
                    : 1.0F)
                    : 0.0F)
                    : (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                    ? 1.0F
                    : (data[80] <  0.5
                    ? (data[81] <  0.5
                    ? (data[87] <  0.5
                    ? (data[63] <  0.5
                    ? (data[79] <  0.5
                    ? 0.0F
                    : 1.0F)
                    : 0.0F)
                    : 1.0F)
                    : 1.0F)
                    : 1.0F)));
        return pred;
    }

    /**
     * Passed to GenModel.bitSetContains with a second argument of 0; data[48] is cast to int
     * first, which truncates any fraction.
     */
    public static final byte[] GRPSPLIT0 = {8, 8, 0, 0};
}
