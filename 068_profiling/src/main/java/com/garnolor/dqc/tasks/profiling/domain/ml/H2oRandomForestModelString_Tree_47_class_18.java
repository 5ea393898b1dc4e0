/*
 * Scores a row through one fixed decision tree, returning 0.0, 1.0 or 0.25 widened from float.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_18 {
  static final double score0(double[] data) {
    // Example: data[50]=0, data[81]=0, data[10]=0 and data[6]=5 return 1.0.
    double pred = (data[50] < 0.5 ? (data[81] < 0.5 ? (data[10] < 0.5 ? (data[6] < 9.5 ? 1.0F : 0.0F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[43] < 99.77679443359375 ? 0.0F : 0.25F) : 1.0F)) : 1.0F) : 0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 8, 0, 0};
}
