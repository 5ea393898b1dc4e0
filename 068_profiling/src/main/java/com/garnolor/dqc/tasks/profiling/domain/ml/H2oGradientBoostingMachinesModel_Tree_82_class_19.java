/*
 * Scores a feature row with a binary decision tree built only from numeric comparisons, and
 * returns the chosen float leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_82_class_19 {
  static final double score0(double[] data) {
    // Every row with data[88] below 0.5 ends on a leaf near -0.0957. All other rows, including a
    // NaN data[88], get 0.09565266.
    double pred = ((double) ((data[88] < 0.5)
        ? ((data[10] != 2.0)
          ? ((data[71] < 0.5)
            ? ((data[41] < 25.5) ? ((data[43] < 99.77679443359375) ? -0.095652305f
              : -0.09565226f) : ((data[1] < 443.5) ? -0.095652394f
              : -0.09565232f))
            : ((data[41] < 21.5) ? -0.09565287f
              : ((data[1] < 234.5) ? -0.09565225f
                : -0.0956522f)))
          : ((data[37] < 937.5) ? -0.09565248f
            : -0.09565285f))
        : 0.09565266f));
    return pred;
  }
}
