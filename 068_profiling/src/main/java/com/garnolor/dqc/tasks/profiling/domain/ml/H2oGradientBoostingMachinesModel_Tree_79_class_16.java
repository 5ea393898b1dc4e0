/*
 * Walks a fixed decision tree over the feature array using only numeric thresholds and one
 * equality test, and returns the leaf value it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_16 {
    static final double score0(double[] data) {
        // A NaN in data[55] fails the 0.5 test, so such a row lands on 0.047467925.
        double pred = data[55] < 0.5 ? (data[43] < 94.7265625 ? (data[10] != 2.0 ? (data[9] < 11.5 ? (data[29] < 0.0390625037252903 ? -0.083967365f : -0.09565269f) : (data[16] < 0.0937500149011612 ? -0.09565234f : 0.058720324f)) : ((data[37] < 937.5 ? -0.0956526f : -0.09565304f))) : 0.050598763f) : 0.047467925f;
        return pred;
    }
}
