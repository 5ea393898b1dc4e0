/*
 * Scores one row of features by walking a fixed binary tree over the data array and returns the
 * leaf constant it reaches. The splits use numeric thresholds and categorical bit-set tests on
 * data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_21 {
  static final double score0(double[] data) {
    // A NaN fails every "<" test, so it takes the right branch. Example: data[39]=50, data[37]=100
    // and data[38]=1 give 0.10604473.
    double pred = (data[39] < 40.5f ? (data[39] < 31.0f ? (data[71] < 0.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09669323f : -0.09614247f) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09613313f : -0.096067645f)) : 0.07016144f) : -0.10946748f) : (data[37] < 79.5f ? (data[40] < 3.5f ? 0.06446815f : 0.123695016f) : (data[38] != 2.0f ? 0.10604473f : (data[4] < 925.5f ? 0.056404263f : (data[39] < 135.0f ? -0.12753189f : -0.09673106f)))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
          -97, -75, 82, -65, -1, 15
  };
  public static final byte[] GRPSPLIT1 = {
          -3, -1, -1, -2, -1, -33, -2, -1, -1, -2, 3
  };
  public static final byte[] GRPSPLIT2 = {
          -55, -75, -37, -69, 127, 29
  };
}
