/*
 * Returns a leaf of a fixed tree over data, which must hold at least 89 entries; a data[88] value
 * not below 0.5 returns 0.09565355.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_74_class_19 {
  static final double score0(double[] data) {
    double pred = (data[88] < 0.5) ? ((data[10] != 2.0) ? ((data[71] < 0.5) ? ((data[43] < 99.88839721679688) ? ((data[39] < 33.5) ? -0.09565251f : -0.095652625f) : -0.09565242f) : ((data[41] < 21.5) ? -0.09565332f : ((data[75] < 0.5) ? -0.09565232f : -0.09565221f))) : ((data[37] < 937.5) ? -0.09565291f : -0.09565363f)) : 0.09565355f;
    return pred;
  }
}
