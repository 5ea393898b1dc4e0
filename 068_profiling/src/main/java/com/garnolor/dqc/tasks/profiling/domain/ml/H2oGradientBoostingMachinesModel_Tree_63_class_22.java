/*
 * Scores one row with a fixed decision tree on numeric fields. When data[14] is at or above
 * 0.5205078721046448, the result is 0.09567758.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_63_class_22 {
    static final double score0(double[] data) {
        // Below the data[14] threshold, data[5] at 59.68450164794922 or more gives 0.09427638.
        // Lower values reach six negative leaves that differ only after the fourth decimal.
        return  (data[14] < 0.5205078721046448
            ? (data[5] < 59.68450164794922
                ? (data[10] != 2.0
                    ? (data[9] != 10.0
                        ? (data[71] < 0.5
                            ? -0.095653735F
                            : -0.09565545F)
                        : (data[75] < 0.5
                            ? -0.0956539F
                            : -0.09565233F))
                    : (data[37] < 915.5
                        ? -0.09565444F
                        : -0.09565714F))
                : 0.09427638F)
            : 0.09567758F);
    }
}
