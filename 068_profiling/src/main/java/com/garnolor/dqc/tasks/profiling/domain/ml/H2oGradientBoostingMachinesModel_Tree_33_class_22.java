/*
 * Evaluates a fixed tree of numeric thresholds and equality tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_33_class_22 {
    static final double score0(double[] data) {
        // Only data[24] at or above 0.744, or NaN, reaches the positive leaf 0.096626155.
        double pred = data[24] < 0.7441407442092896?(data[10] != 2.0?(data[6] != 9.0?(data[39] < 9.5?(data[55] < 0.5?-0.09570454F:-0.09573118F):(data[29] < 0.0859375149011612?-0.09568509F:-0.0957397F)):-0.09577054F):(data[37] < 915.5?-0.09570047F:-0.09576156F)):0.096626155F;
        return pred;
    }
}
