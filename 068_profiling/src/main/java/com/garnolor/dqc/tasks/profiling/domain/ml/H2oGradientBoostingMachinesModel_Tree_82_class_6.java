/*
 * Scores a feature row with a numeric-threshold binary decision tree and returns the leaf as a
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_82_class_6 {
  static final double score0(double[] data) {
    // data[9] is split at 47.5 and again at 39.5. So 42.0, with data[21] below 0.8857423067092896,
    // lands between them and returns -0.09565935.
    double pred = ((double) ((data[9] < 47.5)
        ? ((data[21] < 0.8857423067092896)
          ? ((data[9] < 39.5)
            ? ((data[10] != 2.0) ? ((data[1] < 4992.5) ? -0.09565251f
              : -0.095652506f) : ((data[2] < 937.5) ? -0.09565249f
              : -0.095652826f))
            : -0.09565935f)
          : 0.095663235f)
        : ((data[7] < 1.5446579456329346) ? 0.09135724f
          : -0.09565685f)));
    return pred;
  }
}
