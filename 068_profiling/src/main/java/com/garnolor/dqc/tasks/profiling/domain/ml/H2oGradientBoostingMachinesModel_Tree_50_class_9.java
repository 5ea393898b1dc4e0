/*
 * Scores one feature row through a fixed tree of numeric comparisons.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_50_class_9 {
    static final double score0(double[] data) {
        // Only data[6] equal to exactly 29.0 gives a positive result; a NaN compares unequal and
        // takes the negative side.
        double pred = data[6] != 29.0 ? (data[10] != 2.0 ? (data[43] < (double) 99.88839721679688f ? (data[71] < 0.5 ? (data[5] < (double) 15.226545333862305f ? -0.09566234f : -0.095654815f) : (data[41] < (double) 17.5f ? -0.095670015f : -0.09565538f)) : -0.095662355f) : (data[37] < (double) 937.5f ? -0.095657736f : -0.09566934f)) : 0.095669135f;
        return pred;
    }
}
