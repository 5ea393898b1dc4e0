/*
 * Scores a row through one fixed decision tree to 0.0 or 1.0; a data[64] of 0.5 or more goes
 * straight to 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_5 {
  static final double score0(double[] data) {
    // A NaN data[64] also lands on 1.0, because the < test is false.
    double pred = (data[64] < 0.5 ? (data[30] < 0.9980469942092896 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[16] < 0.007812500931322575 ? (data[23] < 0.5000000596046448 ? (data[25] < 0.5000000596046448 ? (data[3] < 109.5 ? (data[63] < 0.5 ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 0.0F) : (data[7] < 1.0815218687057495 ? (data[9] < 16.5 ? 0.0F : 1.0F) : 0.0F)) : 1.0F)) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{16, 0, 0, 0};
}
