/*
 * Returns 1.0 when data[2], data[16] and data[11] all fail their '<' tests against 851.5, about
 * 0.0322 and 13.5, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_19_class_13 {

    static final double score0(double[] data) {
        double pred = (data[2] <  851.5
                    ? 0.0F
                    : (data[16] <  0.0322265662252903
                    ? 0.0F
                    : (data[11] <  13.5
                    ? 0.0F
                    : 1.0F)));
        return pred;
    }

}
