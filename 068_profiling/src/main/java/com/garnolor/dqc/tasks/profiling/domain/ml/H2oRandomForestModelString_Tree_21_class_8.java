/*
 * Scores a feature row with a decision tree that can reach 1.0 only when data[2] is below 13.5,
 * data[9] is below 6.5, and both category sets on data[33] and data[32] hit.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_8 {
  static final double score0(double[] data) {
    double pred = (data[2] < 13.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[33]) ? 0.0f : (data[9] < 6.5f ?
        (!GenModel.bitSetContains(GRPSPLIT1, 22, (int) data[32]) ? 0.0f : 1.0f) : 0.0f)) : 0.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{3, 0, 5, 0, 0, 0, 0, 126};
}
