/*
 * Scores one feature row with a fixed threshold-only decision tree and returns the leaf it reaches
 * as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_48_class_0 {
    static final double score0(double[] data) {
        // For example, data[22]=0, data[50]=0 and data[12]=5 fall between the 4.5 and 7.5 splits
        // on data[12] and reach 0.079926305.
        double pred = data[22] < 0.005578150041401386 ? (data[50] < 0.5 ? (data[12] < 7.5 ? (data[12] < 4.5 ? (data[10] < 1.5 ? -0.09168441F : -0.095712915F) : 0.079926305F) : -0.06539724F) : (data[29] < 0.003906250465661287 ? (data[16] < 0.06902998685836792 ? (data[1] < 963.5 ? -0.09565514F : -0.09565283F) : 0.0932265F) : 0.09454347F)) : 0.092353016F;
        return pred;
    }
}
