/*
 * Walks a feature row down a fixed decision tree to 0 or 1, with GRPSPLIT0 and GRPSPLIT1 holding
 * the category sets for data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_18 {
  static final double score0(double[] data) {
    // When data[82] is not below 0.5, the only remaining test is data[29] below 0.614, which gives
    // 1.0, as for a value of 0.5.
    double pred = (float) ((data[82] < 0.5f) ? (data[39] < 108.0f ? (!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? (data[4] < 4273.5f ? 0.0f : (!( GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? 0.0f : 1.0f)) : 1.0f) : (data[7] < 0.5009701251983643f ? 1.0f : (data[12] < 2.0f ? (data[16] < 0.0546875074505806f ? 0.0f : 1.0f) : 0.0f)))
    : (data[29] < 0.6142578721046448f ? 1.0f : 0.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 8, 8, 0, 0, };
  public static final byte[] GRPSPLIT1 = new byte[] { 0, 16, 0, 0, };
}
