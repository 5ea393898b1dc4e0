/*
 * Scores a feature row with numeric splits only. A data[65] at or above 0.5 returns 0.09566286,
 * and a data[9] of 47.5 or more leaves only data[24]'s test to decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_77_class_6 {
    static final double score0(double[] data) {
        double preds0 = (data[65] < 0.5 ? (data[9] < 47.5 ? (data[21] < 0.3964844346046448 ? (data[10] != 2.0 ? (data[1] < 4992.5 ? -0.09565261F : -0.09565301F) : (data[2] < 914.5 ? -0.095652685F : -0.095653154F)) : 0.048745032F) : (data[24] < 0.1992187798023224 ? -0.09566019F : -0.095652185F)) : 0.09566286F);

        return preds0;
    }
}
