/*
 * Scores a feature row with numeric tests only. A data[6] of exactly 29.0 returns 0.09565275,
 * while NaN there counts as not equal and descends the tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_77_class_9 {
    static final double score0(double[] data) {
        double preds0 = (data[6] != 29.0 ? (data[10] != 2.0 ? (data[71] < 0.5 ? (data[43] < 99.88839721679688 ? (data[39] < 33.5 ? -0.0956524F : -0.095652476F) : -0.095652334F) : (data[41] < 21.5 ? -0.095653124F : (data[75] < 0.5 ? -0.09565229F : -0.09565219F))) : (data[37] < 937.5 ? -0.09565267F : -0.095653206F)) : 0.09565275F);

        return preds0;
    }
}
