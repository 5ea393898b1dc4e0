/*
 * Scores a feature row through a fixed decision tree whose leaves are 0 or 1, where four byte
 * tables give the category sets tested on data[31], data[47], data[46] and data[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_4 {
  static final double score0(double[] data) {
    // A data[58] not below 0.5 returns 1.0, as does data[8] of at least 3 with data[0] not below
    // 471005.5. For example, data[8] 1 with data[31] in GRPSPLIT0 gives 1.0.
    double pred = (float) ((data[58] < 0.5f) ? (data[8] < 3.0f ? (!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])) ? (data[37] < 79.5f ? (data[60] < 0.5f ? 0.0f : 1.0f) : 0.0f) : 1.0f) : (data[0] < 471005.5f ? (data[28] < 0.007812500931322575f ? (!( GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? 0.0f : (!( GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[46])) ? 0.0f : (!( GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[34])) ? 0.0f : (data[2] < 714.5f ? (data[71] < 0.5f ? (data[2] < 161.0f ? 1.0f : 0.0f) : 0.0f) : 0.0f)))) : 0.0f) : 1.0f))
    : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, -128, 64, };
  public static final byte[] GRPSPLIT1 = new byte[] { 0, 0, 0, 1, };
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0, };
  public static final byte[] GRPSPLIT3 = new byte[] { 1, 0, 0, 0, };
}
