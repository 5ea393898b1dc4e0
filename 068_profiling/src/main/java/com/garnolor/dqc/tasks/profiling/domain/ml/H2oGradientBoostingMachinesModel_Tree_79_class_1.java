/*
 * Scores one fixed decision tree in which GRPSPLIT0 is the category set for the innermost test, on
 * d[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_79_class_1 {
  static final double score0(double[] d) {
    // Example: d[6]=9 returns 0.03320949.
    double pred = (d[6] != 9) ? ((d[22] < 0.001205251319333911) ? ((d[37] < 4995) ? ((d[43] < 99.77679443359375) ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[48])) ) ? -0.07497415f : 0.092623785f) : -0.09566071f) : 0.07015417f) : -0.09567436f) : 0.03320949f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{32, -112, -116, 22};
}
