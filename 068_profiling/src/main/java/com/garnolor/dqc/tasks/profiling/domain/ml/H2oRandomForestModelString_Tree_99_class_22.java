/*
 * Gives one feature row a 0.0, 0.4 or 1.0 score through a fixed tree that uses numeric splits
 * only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_99_class_22 {

    static final double score0(double[] d) {
        // A d[90] of 0.5 or more, or NaN, returns 1.0.
        double pred = (d[90] < 0.5f) ? (d[25] < 0.01367187686264515f) ? (d[41] < 209.0f) ? (d[9] < 698.5f) ? (d[30] < 0.2656250298023224f) ? (d[20] < 0.4843750596046448f) ? 0.0f : 1.0f : 0.0f : 1.0f : 0.4f : (d[37] < 5678.0f) ? (d[11] < 33.5f) ? (d[23] < 0.8828126192092896f) ? 0.0f : (d[14] < 0.2500000298023224f) ? 0.0f : 1.0f : (d[5] < 79.24600219726562f) ? 0.0f : 1.0f : 1.0f : 1.0f;
        return pred;
    }
}
