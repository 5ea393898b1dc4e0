/*
 * Returns 1.0 when data[35]'s category is in GRPSPLIT0; any other row goes through a split of
 * data[6] at 5 and further comparisons to a 0 or 1 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_16 {
  static final double score0(double[] data) {
    double pred = (float) ((!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ? (data[6] < 5.0f ? (data[43] < 92.35491943359375f ? (data[55] < 0.5f ? 0.0f : 1.0f) : 1.0f) : (data[8] < 9.5f ? (data[23] < 0.9843751192092896f ? 0.0f : (data[1] < 443.5f ? 1.0f : 0.0f)) : 0.0f))
    : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { -66, 13, 0, 0, };
}
