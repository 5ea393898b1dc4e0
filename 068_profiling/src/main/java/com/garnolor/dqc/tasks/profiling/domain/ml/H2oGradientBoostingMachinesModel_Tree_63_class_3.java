/*
 * Scores one row with a fixed decision tree of numeric tests. It returns 0.09573996 when data[95]
 * is not below 0.5, and otherwise one of six leaves chosen by data[21], data[7], data[9], data[10]
 * and data[1].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_63_class_3 {
    /**
     * data[95] is read first, so data must hold at least 96 values. Shorter arrays throw
     * ArrayIndexOutOfBoundsException.
     */
    static final double score0(double[] data) {
        // A NaN in data[95] fails the < test and also yields 0.09573996.
        return  (data[95] < 0.5
            ? (data[21] < 0.1796875149011612
                ? (data[7] < 3.444169759750366
                    ? (data[9] < 44.5
                        ? (data[10] != 2.0
                            ? -0.064438455F
                            : -0.095656276F)
                        : 0.072351284F)
                    : -0.09578459F)
                : (data[1] < 997.5
                    ? 0.05938322F
                    : -0.09568164F))
            : 0.09573996F);
    }
}
