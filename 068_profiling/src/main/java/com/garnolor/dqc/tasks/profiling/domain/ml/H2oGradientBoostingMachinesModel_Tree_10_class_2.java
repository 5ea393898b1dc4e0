/*
 * Scores a feature row with a fixed decision tree. If data[56] is at or above 0.5 the result is
 * 0.11791275. Otherwise a lookup of column 49, thresholds on columns 22, 25 and 27, and an exact
 * test on data[12] choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_2 {
    static final double score0(double[] data) {
        // Example: data[56] = 0 with a column-49 level in GRPSPLIT0 gives 0.0631972.
        double pred = (data[56] < 0.5) ?
                (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ?
                        ((data[22] < 0.0006180775817483664) ?
                                ((data[25] < 0.0312500037252903) ?
                                        ((data[12] != 5.0) ?
                                                -0.09678768f :
                                                -0.09824279f) :
                                        ((data[27] < 0.8593751192092896) ?
                                                0.15634294f :
                                                -0.096596256f)) :
                                0.035257764f) :
                        0.0631972f) :
                0.11791275f;
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x00, (byte)0x10, (byte)0x02, (byte)0x00,
    };
}
