/*
 * Scores one row with a fixed decision tree keyed mainly on data[21]. Values from
 * 0.8857423067092896 up are split by data[6], and lower values end in one of six negative leaves
 * near -0.09565.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_63_class_6 {
    static final double score0(double[] data) {
        // Example: data[21] = 0.9 with data[6] = 10 gives 0.09571989, and with data[6] = 30 gives
        // 0.0053724665.
        return  (data[21] < 0.8857423067092896
            ? (data[21] < 0.3321533799171448
                ? (data[10] != 2.0
                    ? (data[42] < 99.90406799316406
                        ? (data[71] < 0.5
                            ? -0.09565388F
                            : -0.09565503F)
                        : -0.09565513F)
                    : (data[37] < 937.5
                        ? -0.095654115F
                        : -0.095657155F))
                : -0.095700316F)
            : (data[6] < 25.0
            ? 0.09571989F
            : 0.0053724665F));
    }
}
