/*
 * Scores one feature row with a fixed threshold-only decision tree and returns the leaf it reaches
 * as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_47_class_6 {
    static final double score0(double[] data) {
        // A NaN in data[65] fails the < test and returns 0.09580319. A data[9] of 47.5 or more
        // skips the data[21] subtree entirely.
        double pred = data[65] < 0.5 ? (data[9] < 47.5 ? (data[21] < 0.3964844346046448 ? (data[10] != 2.0 ? (data[43] < 99.77679443359375 ? -0.09566572F : -0.095669955F) : (data[2] < 914.5 ? -0.09566083F : -0.09567398F)) : 0.049532253F) : (data[24] < 0.1992187798023224 ? -0.09587522F : -0.09565295F)) : 0.09580319F;
        return pred;
    }
}
