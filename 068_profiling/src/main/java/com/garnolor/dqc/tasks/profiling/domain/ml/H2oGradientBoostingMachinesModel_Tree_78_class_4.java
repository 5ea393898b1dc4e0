/*
 * Scores one fixed decision tree built from numeric tests only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_78_class_4 {
  static final double score0(double[] d) {
    // Example: d[36]=100 and d[6]=2 return 0.04528341, and any d[36] at or above 968.5 returns
    // 0.060379155.
    double pred = (d[36] < 968.5) ? ((d[6] < 3) ? 0.04528341f : ((d[12] < 4.5) ? ((d[39] < 25.5) ? ((d[39] < 17.5) ? -0.09332557f : 0.070832245f) : ((d[29] < 0.8593751192092896) ? -0.095652446f : -0.09565505f)) : ((d[6] < 11) ? 0.088442594f : ((d[28] < 0.0546875074505806) ? -0.095652185f : -0.09565394f)))) : 0.060379155f;
    return pred;
  }
}
