package com.garnolor.dqc.tasks.profiling.domain.ml;

/**
 * Tree for class 12; level 39 of column 6 falls through to a split on column 2 instead of a single
 * leaf.
 */
class H2oGradientBoostingMachinesModel_Tree_74_class_12 {
  static final double score0(double[] data) {
    // Column 6 is tested both for equality and as a range, so it holds numeric level codes.
    double pred = (data[6] != 39.0) ? ((data[10] != 2.0) ? ((data[71] < 0.5) ? ((data[6] < 73.5) ? ((data[43] < 99.77679443359375) ? -0.09565256f : -0.09565242f) : -0.09565243f) : ((data[41] < 21.5) ? -0.09565332f : ((data[75] < 0.5) ? -0.09565232f : -0.09565221f))) : ((data[37] < 937.5) ? -0.09565291f : -0.09565363f)) : ((data[2] < 920.5) ? 0.008485256f : 0.095652975f);
    return pred;
  }
}
