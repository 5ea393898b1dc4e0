/*
 * Scores one fixed decision tree built only from numeric thresholds on d.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_78_class_6 {
  static final double score0(double[] d) {
    // Any d[65] at or above 0.5 returns 0.09566096 at once.
    double pred = (d[65] < 0.5) ? ((d[9] < 47.5) ? ((d[21] < 0.3964844346046448) ? ((d[10] != 2) ? ((d[1] < 4992.5) ? -0.09565258f : -0.095652945f) : ((d[2] < 914.5) ? -0.09565266f : -0.09565311f)) : 0.04579424f) : ((d[24] < 0.1992187798023224) ? -0.0956588f : -0.095652185f)) : 0.09566096f;
    return pred;
  }
}
