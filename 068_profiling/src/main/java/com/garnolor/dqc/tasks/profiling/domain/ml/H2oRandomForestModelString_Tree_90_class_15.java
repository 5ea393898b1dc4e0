/*
 * Scores a feature row through a fixed decision tree with leaves 0, 0.5 and 1. When data[46]'s
 * category is in GRPSPLIT0 the result is 1.0 at once, and GRPSPLIT1 and GRPSPLIT2 both test
 * data[49] further down.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_15 {
  static final double score0(double[] data) {
    // For example, data[46] outside GRPSPLIT0, data[39] 2, data[7] 1.99 and data[2] 100 gives 0.0,
    // while data[39] of at least 5 with data[49] in GRPSPLIT1 gives 1.0.
    double pred = (float) ((!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[46])) ? (data[39] < 5.0f ? (data[7] < 1.9830068349838257f ? 0.0f : (data[7] < 2.0092620849609375f ? (data[2] < 223.5f ? 0.0f : (data[11] < 15.5f ? (data[72] < 0.5f ? (data[73] < 0.5f ? 0.0f : 1.0f) : 1.0f) : 0.0f)) : 0.0f))
    : (!( GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) ? (data[6] < 9.5f ? 0.0f : (data[74] < 0.5f ? (data[28] < 0.1562500298023224f ? (data[63] < 0.5f ? (!( GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])) ? 0.0f : (data[4] < 2881.0f ? (data[39] < 66.0f ? (data[39] < 12.0f ? (data[4] < 978.5f ? 1.0f : 0.5f) : 0.5f) : 1.0f) : (data[12] < 5.0f ? 0.0f : 1.0f))) : 0.0f) : 0.0f) : 1.0f)) : 1.0f))
    : 1.0f));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 16, 0, 0, 0, };
  public static final byte[] GRPSPLIT1 = new byte[] { 2, 0, 0, 1, };
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0, };
}
