/*
 * Returns one decision tree's leaf value from numeric tests alone. Only data[6] == 29.0 gives a
 * positive result, about 0.0957, and every other path ends near -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_87_class_9 {
  static final double score0(double[] data) {
    // A NaN in data[6] counts as not equal to 29.0.
    double pred =      (data[6] != 29.0
        ? (data[10] != 2.0
          ? (data[71] < 0.5
            ? (data[41] < 25.5
              ? (data[43] < 99.77679443359375
                ? -0.095652245f
                : -0.095652215f)
              : (data[39] < 97.5
                ? -0.09565231f
                : -0.09565225f))
            : (data[41] < 21.5
              ? -0.09565266f
              : (data[1] < 234.5
                ? -0.09565222f
                : -0.095652185f)))
          : (data[37] < 937.5
            ? -0.09565235f
            : -0.09565258f))
        : 0.09565241f);
    return pred;
  }
}
