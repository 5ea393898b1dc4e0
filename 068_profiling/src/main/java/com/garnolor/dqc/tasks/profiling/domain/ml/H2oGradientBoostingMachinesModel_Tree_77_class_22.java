/*
 * Scores a feature row with plain numeric splits only. A data[14] at or above 0.5205, or NaN,
 * returns 0.09565839 immediately.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_77_class_22 {
    static final double score0(double[] data) {
        double preds0 = (data[14] < 0.5205078721046448 ? (data[9] < 97.5 ? (data[10] != 2.0 ? (data[71] < 0.5 ? (data[41] < 17.5 ? -0.09565239F : -0.09565249F) : (data[41] < 17.5 ? -0.095653124F : -0.095652275F)) : (data[37] < 915.5 ? -0.0956527F : -0.09565319F)) : 0.093150176F) : 0.09565839F);

        return preds0;
    }
}
