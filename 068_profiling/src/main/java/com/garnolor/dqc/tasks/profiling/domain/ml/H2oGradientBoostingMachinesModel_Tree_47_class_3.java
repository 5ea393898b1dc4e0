/*
 * Scores one feature row with a fixed threshold-only decision tree and returns the leaf it reaches
 * as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_47_class_3 {
    static final double score0(double[] data) {
        // For example, data[95]=0, data[21]=0.1, data[7]=3.0 and data[50]=0 pass through both
        // data[7] splits and reach 0.0933868.
        double pred = data[95] < 0.5 ? (data[21] < 0.1796875149011612 ? (data[7] < 3.444169759750366 ? (data[7] < 2.3544130325317383 ? (data[14] < 0.5156250596046448 ? -0.09566628F : -0.09568017F) : (data[50] < 0.5 ? 0.0933868F : -0.09566878F)) : -0.09614591F) : (data[2] < 948.5 ? 0.063094944F : -0.09575656F)) : 0.096058175F;
        return pred;
    }
}
