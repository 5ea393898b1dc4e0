/*
 * Walks a fixed tree over data and returns its leaf; data[6] equal to exactly 29.0 returns
 * 0.09565313, and data needs at least 76 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_73_class_9 {
  static final double score0(double[] data) {
    double pred = (data[6] != 29.0) ? ((data[10] != 2.0) ? ((data[71] < 0.5) ? ((data[42] < 99.90406799316406) ? ((data[39] < 33.5) ? -0.09565256f : -0.0956527f) : -0.095652446f) : ((data[41] < 21.5) ? -0.095653534f : ((data[75] < 0.5) ? -0.09565234f : -0.09565221f))) : ((data[37] < 937.5) ? -0.095653005f : -0.095653825f)) : 0.09565313f;
    return pred;
  }
}
