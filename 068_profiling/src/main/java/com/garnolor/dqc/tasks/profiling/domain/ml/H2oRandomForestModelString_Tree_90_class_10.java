/*
 * Uses a fixed decision tree that returns 0.0 whenever data[35]'s category is outside GRPSPLIT0,
 * and otherwise branches on data[6] at 37.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_10 {
  static final double score0(double[] data) {
    // For example, a gated row with data[6] 40, data[30] 0.7 and data[7] 1.0 gives 1.0.
    double pred = (float) ((!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ? 0.0f : (data[6] < 37.0f ? (data[23] < 0.5605469346046448f ? 0.0f : (data[6] < 15.5f ? (data[4] < 329.5f ? 1.0f : 0.0f) : 0.0f))
    : (data[30] < 0.6542969346046448f ? (data[11] < 21.5f ? (data[28] < 0.9843751192092896f ? 0.0f : 1.0f) : (data[2] < 223.5f ? (data[9] < 124.0f ? 1.0f : 0.0f) : 0.0f)) : (data[7] < 1.5090252161026f ? 1.0f : 0.0f)))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0, };
}
