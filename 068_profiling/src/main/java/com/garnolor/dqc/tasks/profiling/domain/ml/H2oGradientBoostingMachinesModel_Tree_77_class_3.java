/*
 * Scores a feature row with threshold splits only, first dividing on data[10] below 1.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_77_class_3 {
    static final double score0(double[] data) {
        // A data[10] of 2 with data[25] of 0.5 returns 0.09454305.
        double preds0 = (data[10] < 1.5 ? (data[16] < 0.0703125074505806 ? (data[21] < 0.8847657442092896 ? (data[22] < 0.0017306172521784902 ? (data[21] < 0.10862650722265244 ? -0.09565281F : 0.09566088F) : -0.09566925F) : -0.09566643F) : 0.09407186F) : (data[25] < 0.004882812965661287 ? (data[37] < 850.5 ? -0.09568532F : (data[29] < 0.6054688096046448 ? -0.09565222F : -0.09565313F)) : 0.09454305F));

        return preds0;
    }
}
