/*
 * Scores a numeric feature row through a fixed decision tree of plain threshold and equality
 * tests. A data[10] equal to 2.0 reduces the result to a single data[39] test. Positive leaves
 * need data[37] of at least 703.5 and data[8] of at least 33.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_72_class_12 {
  static final double score0(double[] data) {
    // Example: data[10]=1, data[37]=800, data[8]=40 and data[3]=50 give 0.0918991, while
    // data[3]=30 gives 0.0421021.
    double pred =      (data[10] != 2.0
       ? (data[37] < 703.5
          ? (data[26] < 0.9628907442092896
             ? (data[71] < 0.5
                ? (data[37] < 33.5
                   ? -0.09565221f
                   : -0.09565282f)
                : (data[41] < 34.5
                   ? -0.09565347f
                   : -0.09565232f))
             : -0.095661215f)
          : (data[8] < 33.5
             ? (data[1] < 4990.5
                ? (data[8] < 3.5
                   ? -0.095652394f
                   : -0.06977271f)
                : -0.0956525f)
             : (data[3] < 38.5
                ? 0.0421021f
                : 0.0918991f)))
       : (data[39] < 7.0
          ? -0.095653884f
          : -0.09565315f));
    return pred;
  }
}
