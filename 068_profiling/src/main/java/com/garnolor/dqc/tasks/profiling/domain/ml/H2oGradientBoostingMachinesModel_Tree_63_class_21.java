/*
 * Scores one row with a fixed decision tree of numeric tests on data[41], data[39] and data[71],
 * returning one of seven float leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_63_class_21 {
    static final double score0(double[] data) {
        // data[41] is tested four times. When it equals 2.0, the result is 0.06790415. With
        // data[39] below 337.0, the values 5, 20 and 40 lead to -0.004949685, to -0.07727071 and
        // to the data[71] split.
        return  (data[41] != 2.0
            ? (data[39] < 337.0
                ? (data[41] < 45.0
                    ? (data[41] < 34.5
                        ? (data[41] < 10.5
                            ? -0.004949685F
                            : -0.07727071F)
                        : (data[71] < 0.5
                            ? 0.05896641F
                            : 0.017263133F))
                    : -0.07105501F)
                : 0.07319299F)
            : 0.06790415F);
    }
}
