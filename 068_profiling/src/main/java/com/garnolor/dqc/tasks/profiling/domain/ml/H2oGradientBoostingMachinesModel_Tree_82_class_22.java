/*
 * Scores a feature row with a numeric-threshold binary decision tree and returns the leaf as a
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_82_class_22 {
  static final double score0(double[] data) {
    // Rows with data[14] at or above 0.5205078721046448, or NaN, return 0.0956552 without reading
    // any other feature.
    double pred = ((double) ((data[14] < 0.5205078721046448)
        ? ((data[5] < 59.68450164794922)
          ? ((data[10] != 2.0)
            ? ((data[9] != 11.0) ? ((data[71] < 0.5) ? -0.095652305f
              : -0.095652334f) : ((data[37] < 229.5) ? -0.09565287f
              : -0.09565224f))
            : ((data[37] < 915.5) ? -0.0956525f
              : -0.09565284f))
          : 0.09261593f)
        : 0.0956552f));
    return pred;
  }
}
