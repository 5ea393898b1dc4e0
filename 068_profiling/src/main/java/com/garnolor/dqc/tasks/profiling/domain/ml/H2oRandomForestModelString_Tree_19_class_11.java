/*
 * Returns a score from a small decision tree: data[2] below 990.5 gives the small leaf
 * 0.0014947683; otherwise the result is 1.0 only when data[11] is below 11.0 and data[47] is in
 * GRPSPLIT0, and 0.0 in all other cases.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_11 {

    static final double score0(double[] data) {
        double pred = (data[2] <  990.5
                    ? 0.0014947683F
                    : (data[11] <  11.0
                    ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                    ? 1.0F
                    : 0.0F)
                    : 0.0F));
        return pred;
    }

    public static final byte[] GRPSPLIT0 = {0, 0, 16, 0};
}
