/*
 * Scores a feature row with a numeric-threshold binary decision tree and returns the leaf as a
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_83_class_12 {
  static final double score0(double[] data) {
    // Example: data[10]=1, data[37]=800, data[8]=40 and data[3]=50 return 0.091868185. The same
    // row with data[3]=30 returns 0.037290663.
    double pred = ((double) ((data[10] != 2.0)
        ? ((data[37] < 703.5) ? ((data[26] < 0.7597657442092896) ? ((data[71] < 0.5) ? ((data[41] < 17.5) ? -0.095652334f
            : -0.09565236f) : ((data[41] < 34.5) ? -0.09565273f
            : -0.09565223f)) : -0.095654584f)
          : ((data[8] < 33.5)
            ? ((data[2] < 4988.5) ? ((data[6] < 28.5) ? -0.09565219f
              : 0.06472518f) : -0.095652245f)
            : ((data[3] < 38.5) ? 0.037290663f
              : 0.091868185f)))
        : ((data[39] < 7.0) ? -0.09565274f : -0.0956524f)));
    return pred;
  }
}
