/*
 * Scores one small decision tree built only from numeric tests, mostly on data[41]; it uses no
 * bit-set tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_87_class_21 {
  static final double score0(double[] data) {
    // Example: data[41] = 2.0 returns about 0.0588 at once.
    double pred =      (data[41] != 2.0
        ? (data[41] < 249.0
          ? (data[71] < 0.5
            ? (data[41] < 43.5
              ? (data[41] < 34.5
                ? -0.09565402f
                : 0.06616894f)
              : -0.06294662f)
            : (data[2] < 111.5
              ? (data[9] != 10.0
                ? -0.067068495f
                : 0.08797752f)
              : -0.09577004f))
          : 0.062673226f)
        : 0.058753017f);
    return pred;
  }
}
