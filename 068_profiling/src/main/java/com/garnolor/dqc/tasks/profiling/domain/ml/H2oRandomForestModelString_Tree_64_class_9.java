/*
 * Returns 0.9677419 only when data[8] equals exactly 18.0. Any other value, NaN included, gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_64_class_9 {
    static final double score0(double[] data) {
        double pred;
        if(data[8] != 18.0D) {
            pred = 0.0F;
        } else {
            pred = 0.9677419F;
        }

        return pred;
    }
}
