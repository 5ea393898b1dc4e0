/*
 * Scores a feature row with one fixed decision tree that returns 0, 1 or 0.06666667, where
 * data[39] at 25.5 chooses between a shallow subtree and a deep one.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_14 {
  static final double score0(double[] data) {
    // For example, data[39]=30, data[37]=10 and data[60]=0 return 1.0, and deeper down data[11]=2
    // and data[11]=3 take sibling branches that both test data[5] at 5.949527263641357.
    double pred = (data[39] < 25.5 ? (data[27] < 0.0019531252328306437 ? (data[9] < 17.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[33]) ? 0.0F : 0.06666667F)) : 0.0F) : (data[37] < 40.5 ? (data[60] < 0.5 ? 1.0F : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[11] < 9.5 ? (data[12] < 1.5 ? (data[2] < 1145.0 ? (data[76] < 0.5 ? (data[43] < 99.74359130859375 ? (data[41] < 58.0 ? (data[11] != 2.0 ? (data[5] < 5.949527263641357 ? (data[41] < 34.0 ? 1.0F : 0.0F) : 0.0F) : (data[5] < 5.949527263641357 ? 1.0F : 0.0F)) : 1.0F) : 0.0F) : 1.0F) : (data[42] < 93.85964965820312 ? 1.0F : 0.0F)) : 0.0F) : 0.0F) : 1.0F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
  public static final byte[] GRPSPLIT1 = {0,0,32,0};
}
