/*
 * Scores one fixed decision tree built from numeric tests only. d[6]=29 returns 0.09565271
 * directly, and every other path ends near -0.0956.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_78_class_9 {
  static final double score0(double[] d) {
    double pred = (d[6] != 29) ? ((d[10] != 2) ? ((d[71] < 0.5) ? ((d[41] < 25.5) ? ((d[43] < 99.77679443359375) ? -0.09565238f : -0.09565232f) : ((d[39] < 97.5) ? -0.095652476f : -0.09565246f)) : ((d[41] < 21.5) ? -0.095653065f : ((d[75] < 0.5) ? -0.09565228f : -0.09565219f))) : ((d[37] < 937.5) ? -0.09565265f : -0.09565316f)) : 0.09565271f;
    return pred;
  }
}
