/*
 * Evaluates a fixed decision tree on one row. It combines threshold tests with two bit-set tests
 * on data[31] and returns the chosen leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_12_class_5 {
  static final double score0(double[] data) {
    // Example: data[63]=0, data[30]=1.0 (not below 0.998) and data[9]=20 give 0.08104276. Any
    // data[63] of 0.5 or more returns 0.10864619.
    double pred = (data[63] < 0.5f ? (data[30] < 0.9980469942092896f ? (data[2] < 4966.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? (data[1] < 156.5f ? -0.09906163f : -0.096643455f) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.09613434f : -0.09603609f)) : -0.10095316f) : (data[9] < 17.5f ? (data[1] < 545.5f ? -0.0973308f : (data[9] < 11.5f ? -0.096654475f : -0.09623826f)) : 0.08104276f)) : 0.10864619f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {
          -1, -25, -1, -10, -2, -1, -2, -1, -1, -4, 3
  };
  public static final byte[] GRPSPLIT1 = {
          53, -7, -96, -110, 31, -60, 15, 74, -114, 31, 2
  };
}
