/*
 * Scores one feature row through a small fixed tree of numeric comparisons, with no category
 * tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_50_class_6 {
    static final double score0(double[] data) {
        // A data[37] of 4995 or more, or NaN, returns 0.07876112 at once; otherwise, with data[9]
        // below 47.5, a data[21] of about 0.885 or more gives 0.09587071.
        double pred = data[37] < (double) 4995.0f ? (data[9] < (double) 47.5f ? (data[21] < 0.8847657442092896 ? (data[20] < 0.0664062574505806 ? (data[10] != 2.0 ? -0.095663674f : -0.09566534f) : -0.095794916f) : 0.09587071f) : (data[24] < 0.1992187798023224 ? -0.09580827f : -0.09565265f)) : 0.07876112f;
        return pred;
    }
}
