/*
 * Returns one decision tree's leaf value from purely numeric splits. When data[14] is at or above
 * about 0.5205, it returns about 0.0957 without further tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_87_class_22 {
  static final double score0(double[] data) {
    // Below that threshold, data[9] >= 97.5 ends at about 0.0924.
    double pred =      (data[14] < 0.5205078721046448
        ? (data[9] < 97.5
          ? (data[10] != 2.0
            ? (data[71] < 0.5
              ? (data[41] < 17.5
                ? -0.09565224f
                : -0.0956523f)
              : (data[41] < 17.5
                ? -0.09565266f
                : -0.095652215f))
            : (data[37] < 915.5
              ? -0.095652364f
              : -0.09565258f))
          : 0.092420764f)
        : 0.095654346f);
    return pred;
  }
}
