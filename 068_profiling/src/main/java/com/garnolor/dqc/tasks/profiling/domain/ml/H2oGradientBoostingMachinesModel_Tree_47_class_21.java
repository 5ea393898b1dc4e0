/*
 * Scores one feature row with a fixed decision tree that tests only data[41] and data[39], and
 * returns the leaf it reaches as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_47_class_21 {
    static final double score0(double[] data) {
        // For example, data[41]=40 with data[39]=100 reaches 0.06866375.
        double pred = data[41] != 2.0 ? (data[39] < 337.0 ? (data[41] < 45.0 ? (data[41] < 36.5 ? (data[41] < 10.5 ? -0.0098148165F : -0.05673087F) : (data[41] < 41.5 ? 0.06866375F : 0.018823925F)) : -0.06753179F) : 0.07788109F) : 0.07285955F;
        return pred;
    }
}
