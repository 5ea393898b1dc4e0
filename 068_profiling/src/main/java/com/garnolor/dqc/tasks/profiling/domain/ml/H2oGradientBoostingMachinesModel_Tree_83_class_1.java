/*
 * Scores a feature row with a numeric-threshold binary decision tree and returns the leaf as a
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_83_class_1 {
  static final double score0(double[] data) {
    // data[37] splits at 2322.5, 490.5 and 523.5. A value of 500 falls in the narrow band and
    // returns 0.09026279 when data[10] is not 2 and data[55] is below 0.5.
    double pred = ((double) ((data[10] != 2.0)
        ? ((data[55] < 0.5)
          ? ((data[37] < 2322.5) ? ((data[37] < 490.5) ? ((data[30] < 0.9843751192092896) ? -0.095653005f
            : -0.09567038f) : ((data[37] < 523.5) ? 0.09026279f
            : -0.09565481f)) : -0.09565686f)
          : 0.036291305f)
        : ((data[39] < 7.0) ? -0.09566697f : -0.09565278f)));
    return pred;
  }
}
