/*
 * Scores a feature row with a numeric-threshold binary decision tree and returns the leaf as a
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_82_class_9 {
  static final double score0(double[] data) {
    // Only data[6] exactly 29.0 returns 0.095652506. NaN compares unequal, so it descends like any
    // other value.
    double pred = ((double) ((data[6] != 29.0)
        ? ((data[10] != 2.0)
          ? ((data[71] < 0.5) ? ((data[41] < 25.5) ? ((data[43] < 99.77679443359375) ? -0.095652305f
            : -0.09565226f) : ((data[1] < 443.5) ? -0.095652394f
            : -0.09565232f)) : ((data[41] < 21.5) ? -0.09565287f
            : ((data[1] < 234.5) ? -0.09565225f
              : -0.0956522f)))
          : ((data[37] < 937.5) ? -0.09565248f
            : -0.09565285f))
        : 0.095652506f));
    return pred;
  }
}
