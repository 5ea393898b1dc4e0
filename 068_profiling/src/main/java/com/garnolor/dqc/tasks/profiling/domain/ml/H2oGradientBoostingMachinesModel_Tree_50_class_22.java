/*
 * Scores one feature row through a small fixed tree of plain comparisons that uses no category-set
 * tables, and returns the leaf constant reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_50_class_22 {
    static final double score0(double[] data) {
        // Rows with data[14] of about 0.52 or more return 0.09575956 without reading any other
        // column.
        double pred = data[14] < 0.5205078721046448 ? (data[24] < 0.5009766221046448 ? (data[10] != 2.0 ? (data[6] != 9.0 ? (data[39] < (double) 17.5f ? -0.09565923f : -0.09566232f) : -0.095664985f) : (data[37] < (double) 915.5f ? -0.095658004f : -0.09566851f)) : 0.09319721f) : 0.09575956f;
        return pred;
    }
}
