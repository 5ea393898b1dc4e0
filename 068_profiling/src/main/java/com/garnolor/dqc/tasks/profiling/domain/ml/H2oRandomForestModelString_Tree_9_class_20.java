/*
 * Evaluates one tree split first on data[37] at 20.5. Small values test data[59] and a bitset over
 * data[35] with bit offset 13. Larger ones test a data[49] bitset, then either data[10], data[12]
 * and data[37] or data[1] and data[92].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_9_class_20 {
    static final double score0(double[] data) {
        double pred = (   (data[37] < 20.5)
                ? (   (data[59] < 0.5)
                ? (   (!GenModel.bitSetContains(GRPSPLIT0, 13, (int) data[35]))
                ? 0.0F
                : 1.0F )
                : 1.0F )
                : (   (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]))
                ? (   (data[10] != 2.0)
                ? 0.0F
                : (   (data[12] < 4.5)
                ? 0.0F
                : (   (data[37] < 1578.5)
                ? 0.0F
                : 1.0F )))
                : (   (data[1] < 111.5)
                ? (   (data[92] < 0.5)
                ? 0.0F
                : 1.0F )
                : 0.0F )));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {1, 33, 1, -128, 0, 32};
    public static final byte[] GRPSPLIT1 = new byte[] {0, 16, 16, 0};
}
