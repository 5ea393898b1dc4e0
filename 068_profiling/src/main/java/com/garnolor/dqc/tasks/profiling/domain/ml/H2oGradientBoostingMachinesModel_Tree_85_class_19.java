/*
 * Walks a fixed decision tree of numeric and exact-code tests and returns the leaf as a double;
 * data must hold at least 89 entries because data[88] is read first.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_85_class_19 {
  static final double score0(double[] data) {
    // Any data[88] of 0.5 or more returns 0.09565255, and a NaN fails the test and lands there
    // too.
    double pred = (data[88] < 0.5
        ? (data[10] != 2.0
            ? (data[71] < 0.5
                ? (data[41] < 25.5
                    ? (data[43] < 99.77679443359375
                        ? -0.09565228F
                        : -0.09565223F)
                    : (data[1] < 443.5
                        ? -0.095652334F
                        : -0.09565228F))
                : (data[41] < 21.5
                    ? -0.09565273F
                    : (data[1] < 234.5 ? -0.09565223F : -0.09565219F)))
            : (data[37] < 937.5
                ? -0.0956524F
                : -0.095652685F))
        : 0.09565255F);
    return pred;
  }
}
