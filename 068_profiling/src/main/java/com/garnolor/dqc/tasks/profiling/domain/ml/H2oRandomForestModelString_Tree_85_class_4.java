/*
 * Scores one row by walking a fixed binary decision tree: score0 compares numeric entries of data
 * against float thresholds, tests categorical entries for membership in the GRPSPLIT bitsets via
 * GenModel.bitSetContains, and returns the leaf reached. Calls share no mutable state; the bitsets
 * are only read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_85_class_4 {
  static final double score0(double[] data) {
    // Any data[60] not below 0.5, including NaN since NaN comparisons are false, yields 1 at once.
    // Categorical values are cast to int before the bitset test, and a NaN casts to 0.
    double pred = (data[60] <  0.5f ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[46]) ? (data[58] <  0.5f ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32]) ? (data[8] < 15.5f ? (data[30] <  0.0312500037252903f ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[35]) ? 0.0f : (data[39] <  49.5f ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (data[41] <  20f ? (data[8] !=  2f ? 0.0f : (data[6] <  4.5f ? 1.0f : 0f)) : (data[75] <  0.5f ? (data[9] <  6f ? 1.0f : 0f) : 0.0f)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[44]) ? 0.0f : (data[10] <  1.5f ? (data[39] <  17f ? 0.0f : 1.0f) : (data[37] <  500.5f ? (data[37] <  151f ? 1.0f : 0f) : 0f)))) : 0f)) : 0f) : 0.0f) : 1f) : 1f) : 1f) : 1f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{ 0, 1, 0, 0};

  public static final byte[] GRPSPLIT1 = new byte[]{ 0, 0, 0, 4};

  public static final byte[] GRPSPLIT2 = new byte[]{ 1, 0, 0, 0};

  public static final byte[] GRPSPLIT3 = new byte[]{ 0, 0, 0, 1};

  public static final byte[] GRPSPLIT4 = new byte[]{ 1, 0, 0, 0};

}
