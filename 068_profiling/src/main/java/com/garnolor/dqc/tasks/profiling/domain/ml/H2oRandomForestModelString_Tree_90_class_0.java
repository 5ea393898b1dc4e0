/*
 * Walks a feature row down a fixed decision tree whose leaves are 0 or 1, with GRPSPLIT0 supplying
 * the category set for data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_0 {
  static final double score0(double[] data) {
    // A data[18] at or above 0.0559, or NaN, returns 1.0 at once. For example, data[18] 0.01,
    // data[16] 0.05, data[7] 5 and data[23] 0.3 gives 1.0.
    double pred = (float) ((!( data[18] < 0.05588867515325546f) ? 1.0f : (data[16] < 0.0781250074505806f ? (data[7] < 3.9555766582489014f ? (data[37] < 4838.5f ? (data[1] < 886.5f ? 0.0f : (data[56] < 0.5f ? (data[27] < 0.7500001192092896f ? 0.0f : (data[28] < 0.5000000596046448f ? (data[12] < 2.0f ? 0.0f : (data[12] < 6.5f ? 1.0f : 0.0f)) : 0.0f)) : 0.0f))
    : (data[21] < 0.5000000596046448f ? (data[29] < 0.1093750149011612f ? 0.0f : (data[37] < 6126.5f ? 1.0f : 0.0f)) : 0.0f)) : (data[23] < 0.5742188096046448f ? 1.0f : 0.0f))
    : (!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? 0.0f : 1.0f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 16, 0, 0, 0, };
}
