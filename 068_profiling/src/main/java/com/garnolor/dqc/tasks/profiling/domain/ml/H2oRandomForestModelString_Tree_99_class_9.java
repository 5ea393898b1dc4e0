/*
 * Walks one decision tree over a feature row and returns 1.0 only when all six tests on a single
 * path pass: data[37] at least 810.5, a data[47] bitset hit, data[16] and data[41] low, data[11]
 * at least 15.5 and data[29] about 0.5 or more. A NaN in any compared slot fails its < test and
 * takes the else branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_99_class_9 {
    static final double score0(double[] data) {
        double pred = (   (data[37] < 810.5)
                ? 0.0F
                : (   (   (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
                ? 0.0F
                : (   (data[16] < 0.003906250465661287)
                ? (   (data[41] < 29.5)
                ? (   (data[11] < 15.5)
                ? 0.0F
                : (   (data[29] < 0.5000000596046448)
                ? 0.0F
                : 1.0F ))
                : 0.0F )
                : 0.0F ))));
        return pred;
    }


    // Bitsets
    public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
}
