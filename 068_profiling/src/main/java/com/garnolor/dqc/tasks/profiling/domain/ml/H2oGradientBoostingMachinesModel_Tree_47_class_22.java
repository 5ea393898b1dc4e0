/*
 * Scores one feature row with a fixed threshold-only decision tree and returns the leaf it
 * reaches, widened from float to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_47_class_22 {
    static final double score0(double[] data) {
        // A NaN in data[24] fails the < test and returns 0.095800735. Every other leaf is close to
        // -0.0957.
        double pred = data[24] < 0.7441407442092896 ? (data[10] != 2.0 ? (data[6] != 9.0 ? (data[39] < 9.5 ? (data[55] < 0.5 ? -0.09566436F : -0.09566194F) : (data[29] < 0.0859375149011612 ? -0.09565554F : -0.095666975F)) : -0.09567143F) : (data[37] < 886.5 ? -0.095660135F : -0.0956734F)) : 0.095800735F;
        return pred;
    }
}
