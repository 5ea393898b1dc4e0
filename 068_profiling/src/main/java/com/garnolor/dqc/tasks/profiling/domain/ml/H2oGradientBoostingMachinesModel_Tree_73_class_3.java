/*
 * Returns a leaf of a fixed tree over data, which must hold at least 96 entries; a data[95] value
 * not below 0.5 returns 0.095694624 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_73_class_3 {
  static final double score0(double[] data) {
    double pred = (data[95] < 0.5) ? ((data[21] < 0.1796875149011612) ? ((data[7] < 3.444169759750366) ? ((data[9] < 44.5) ? ((data[10] != 2.0) ? -0.06561037f : -0.09565359f) : 0.07415819f) : -0.095700845f) : ((data[65] < 0.5) ? 0.06333411f : -0.09567022f)) : 0.095694624f;
    return pred;
  }
}
