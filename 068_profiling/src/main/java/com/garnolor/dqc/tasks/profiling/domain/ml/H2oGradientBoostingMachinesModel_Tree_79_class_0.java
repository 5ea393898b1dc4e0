/*
 * Evaluates one fixed decision tree over d, with GRPSPLIT0 as the category set for its test on
 * d[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_79_class_0 {
  static final double score0(double[] d) {
    // Any d[22] at or above 0.00558, or a NaN there, returns 0.07529467.
    double pred = (d[22] < 0.005578150041401386) ? ((d[9] < 52.5) ? ((d[7] < 3.4232959747314453) ? ((d[12] != 4) ? ((!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49])) ) ? -0.095652714f : 0.09565266f) : 0.07678923f) : 0.0778915f) : ((d[2] < 446.5) ? -0.09567653f : 0.09163143f)) : 0.07529467f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{16, -128, 5, 0};
}
