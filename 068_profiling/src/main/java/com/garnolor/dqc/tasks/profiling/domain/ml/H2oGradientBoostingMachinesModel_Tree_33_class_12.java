/*
 * Evaluates a fixed tree of numeric thresholds with no category sets. For example, data[8]=33
 * passes 35.5 but not 32.5 and returns 0.09638177.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_33_class_12 {
    static final double score0(double[] data) {
        double pred = data[8] < 35.5?(data[8] < 32.5?(data[5] < 31.98541259765625?(data[10] != 2.0?(data[6] != 9.0?-0.095719084F:-0.09577059F):(data[37] < 915.5?-0.09570137F:-0.09576169F)):-0.09621159F):0.09638177F):-0.07357234F;
        return pred;
    }
}
