/*
 * Purely numeric tree: compares features 41, 39 and 71 with constants and returns the chosen leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_52_class_21 {
    static final double score0(double[] data) {
        // If data[41] = 40 and data[39] < 337, the path runs != 2, < 45, not < 37.5, then < 41.5,
        // and returns 0.08939314.
        double pred = data[41] != 2.0 ? (data[39] < 337.0 ? (data[41] < 45.0 ? (data[41] < 37.5 ? (data[71] < 0.5 ? -0.03444192f : -0.0244754f) : (data[41] < 41.5 ? 0.08939314f : 0.01872815f)) : -0.06642792f) : 0.07631922f) : 0.069147564f;
        return pred;
    }
}
