/*
 * Scores a feature row with a small fixed decision tree. If data[77] is at or above 0.5 the result
 * is 0.12612091 straight away. Otherwise bitset lookups of column 47 and thresholds on columns 42
 * and 22 choose among five smaller leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_10_class_17 {
    static final double score0(double[] data) {
        // Example: data[77] = 0 and a column-47 level in GRPSPLIT0 (looked up with offset 1)
        // return 0.094029516 without reading data[42].
        double pred = (data[77] < 0.5) ?
                (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ?
                        ((data[42] < 99.90406799316406) ?
                                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ?
                                        -0.099500895f :
                                        ((data[22] < 0.0007416931330226362) ?
                                                -0.08440937f :
                                                -0.10006769f)) :
                                0.05916685f) :
                        0.094029516f) :
                0.12612091f;
        return pred;
    }

    // Bitsets of category levels for the group splits
    public static final byte[] GRPSPLIT0 = {
        (byte)0x1b, (byte)0x24, (byte)0x42, (byte)0x3c,
        (byte)0x0b, (byte)0x04,
    };
    public static final byte[] GRPSPLIT1 = {
        (byte)0x3f, (byte)0x7f, (byte)0xf5, (byte)0xff,
        (byte)0xff, (byte)0x1f,
    };
}
