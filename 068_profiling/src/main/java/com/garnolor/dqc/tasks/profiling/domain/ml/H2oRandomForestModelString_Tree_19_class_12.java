/*
 * Returns 0.0 unless data[28] is not below about 0.990, data[8] is not below 33 and data[30] is
 * not below about 0.547. In that case data[11] below 33.5 gives 1.0, and anything else gives 0.96.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_19_class_12 {

    static final double score0(double[] data) {
        double pred = (data[28] <  0.9902344942092896
                    ? 0.0F
                    : (data[8] <  33.0
                    ? 0.0F
                    : (data[30] <  0.5468750596046448
                    ? 0.0F
                    : (data[11] <  33.5
                    ? 1.0F
                    : 0.96F))));
        return pred;
    }

}
