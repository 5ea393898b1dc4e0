/*
 * Scores one row with a fixed decision tree of numeric and equality tests. When data[6] is exactly
 * 29.0, the result is 0.09565456, and every other row reaches one of eight negative leaves near
 * -0.09565.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_63_class_9 {
    static final double score0(double[] data) {
        // A NaN in data[6] or data[10] passes its != test and takes the first branch, just as any
        // value other than the compared one does.
        return  (data[6] != 29.0
            ? (data[10] != 2.0
                ? (data[71] < 0.5
                    ? (data[43] < 99.88839721679688
                        ? (data[39] < 33.5
                            ? -0.095653825F
                            : -0.09565388F)
                        : -0.095653474F)
                    : (data[41] < 21.5
                        ? -0.09565609F
                        : (data[75] < 0.5
                            ? -0.09565276F
                            : -0.09565233F)))
                : (data[37] < 937.5
                    ? -0.0956541F
                    : -0.09565731F))
            : 0.09565456F);
    }
}
