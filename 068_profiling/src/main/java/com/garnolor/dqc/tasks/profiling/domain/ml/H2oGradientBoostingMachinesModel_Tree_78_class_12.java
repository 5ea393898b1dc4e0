/*
 * Scores a feature row with numeric tests only. A data[6] of exactly 39.0 leads to data[2], where
 * values below 920.5 give 0.010553432 and the rest give 0.09565265.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_78_class_12 {
    static final double score0(double[] data) {
        double preds0 = (data[6] != 39.0 ? (data[10] != 2.0 ? (data[71] < 0.5 ? (data[5] < 72.13272857666016 ? (data[5] < 13.225937843322754 ? -0.09565244F : -0.09565224F) : -0.095652334F) : (data[41] < 21.5 ? -0.095653065F : (data[75] < 0.5 ? -0.09565228F : -0.09565219F))) : (data[37] < 937.5 ? -0.09565265F : -0.09565316F)) : (data[2] < 920.5 ? 0.010553432F : 0.09565265F));

        return preds0;
    }
}
