/*
 * Scores one tree; data[7] of 3.485917091369629 or more returns 0.04325195 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_41_class_0 {
  static final double score0(double[] data) {
    // Below that, a truncated data[48] in GRPSPLIT0 gives 0.09578728, and data[12] equal to 4.0
    // gives 0.04994633; the remaining paths stay negative.
    double pred = data[7] < 3.485917091369629 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[12] != 4.0 ? (data[10] < 1.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09568118F : -0.09565468F) : (data[2] < 780.5 ? -0.095748395F : -0.09569179F)) : 0.04994633F) : 0.09578728F) : 0.04325195F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {96, 0, 35, 0};
  public static final byte[] GRPSPLIT1 = {-3, -25, 111, -9, -2, -1, -1, -1, -1, -1, 3};
}
