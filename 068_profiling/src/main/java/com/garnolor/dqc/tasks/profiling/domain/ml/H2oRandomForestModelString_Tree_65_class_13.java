/*
 * Returns 1.0 only when data[16] is not below 0.0493164, data[55] is below 0.5, data[8] is not
 * below 13.5 and data[27] is not below 0.7539064. Every other row gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_65_class_13 {
    static final double score0(double[] data) {
        double pred;
        if(data[16] < 0.0493164137005806D) {
            pred = 0.0F;
        } else if(data[55] < 0.5D) {
            if(data[8] < 13.5D) {
                pred = 0.0F;
            } else if(data[27] < 0.7539063692092896D) {
                pred = 0.0F;
            } else {
                pred = 1.0F;
            }
        } else {
            pred = 0.0F;
        }

        return pred;
    }
}
