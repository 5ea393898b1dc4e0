/*
 * Scores one tree of a gradient boosting ensemble: nested threshold and categorical-set tests over
 * the data array pick one float leaf, which score0 returns widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_40_class_16 {
  static final double score0(double[] data) {
    // Any row with data[6] equal to 3.0 skips every other test and gets 0.09471476.
    double pred = (data[6] != 3.0 ? (data[5] < 4.556636333465576 ? (data[43] < 88.33705139160156 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.095664866F : 0.05462376F) : 0.09632485F) : (data[42] < 98.89666748046875 ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09664338F : -0.09568426F) : 0.089626975F) : -0.095956594F)) : 0.09471476F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1, -17, -33, -3, -41, -13, 127, -65, -9, -33, 1};
  public static final byte[] GRPSPLIT1 = {39, 32, -62, 40, 8};
  public static final byte[] GRPSPLIT2 = {-1, -1, -3, -1, -1, 7};
}
