/*
 * Evaluates a fixed decision tree on one row of doubles and returns 0.0 or 1.0. Only rows with
 * data[30] below about 0.0039 and data[5] not below 8.11 can reach a 1.0 leaf, and on that path
 * data[56] not below 0.5 returns 1.0 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_2 {

    static final double score0(double[] data) {
        // Example: data[30] = 0, data[5] = 10, data[56] = 0, data[39] = 5 and data[40] = 4 reach
        // the GRPSPLIT0 test on data[33]; if that passes and data[89] = 0, the result is 1.0.
        double pred = (data[30] <  0.003906250465661287
                    ? (data[5] <  8.113272666931152
                    ? 0.0F
                    : (data[56] <  0.5
                    ? (data[39] <  9.5
                    ? (data[40] <  3.5
                    ? 0.0F
                    : (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[33])
                    ? (data[89] <  0.5
                    ? 1.0F
                    : 0.0F)
                    : 0.0F))
                    : (data[7] <  1.3359203338623047
                    ? (data[41] <  48.5
                    ? (data[24] <  0.5000000596046448
                    ? (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34])
                    ? (data[12] <  2.0
                    ? 0.0F
                    : 1.0F)
                    : 0.0F)
                    : 0.0F)
                    : 0.0F)
                    : 0.0F))
                    : 1.0F))
                    : 0.0F);
        return pred;
    }

    /**
     * GRPSPLIT0 and GRPSPLIT1 hold equal bytes but are tested against different entries, data[33]
     * and data[34].
     */
    public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
    public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
