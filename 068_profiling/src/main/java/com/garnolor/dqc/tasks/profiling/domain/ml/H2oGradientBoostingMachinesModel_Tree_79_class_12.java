/*
 * Scores one fixed decision tree built from numeric tests only, where d[6]=39 selects a right
 * branch split on d[2] at 920.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_79_class_12 {
  static final double score0(double[] d) {
    // On that branch, d[2]=1000 returns 0.09565257.
    double pred = (d[6] != 39) ? ((d[10] != 2) ? ((d[71] < 0.5) ? ((d[6] < 73.5) ? ((d[43] < 99.77679443359375) ? -0.09565239f : -0.0956523f) : -0.095652305f) : ((d[41] < 21.5) ? -0.09565301f : ((d[75] < 0.5) ? -0.09565227f : -0.09565219f))) : ((d[37] < 937.5) ? -0.09565257f : -0.09565303f)) : ((d[2] < 920.5) ? 0.012003565f : 0.09565257f);
    return pred;
  }
}
