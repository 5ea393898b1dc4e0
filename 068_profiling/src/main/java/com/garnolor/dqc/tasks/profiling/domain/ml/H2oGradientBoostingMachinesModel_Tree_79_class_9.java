/*
 * Walks a fixed decision tree of numeric tests and equality tests on data[6] and data[10], and
 * returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_9 {
    static final double score0(double[] data) {
        // Only data[6] exactly equal to 29 returns 0.09565262; all other rows end in leaves
        // between -0.09565303 and -0.09565219.
        double pred = data[6] != 29.0 ? (data[10] != 2.0 ? (data[71] < 0.5 ? (data[41] < 25.5 ? (data[43] < 99.77679443359375 ? -0.09565235f : -0.0956523f) : (data[39] < 97.5 ? -0.09565246f : -0.09565242f)) : (data[41] < 21.5 ? -0.09565301f : (data[75] < 0.5 ? -0.09565227f : -0.09565219f))) : (data[37] < 937.5 ? -0.09565257f : -0.09565303f)) : 0.09565262f;
        return pred;
    }
}
