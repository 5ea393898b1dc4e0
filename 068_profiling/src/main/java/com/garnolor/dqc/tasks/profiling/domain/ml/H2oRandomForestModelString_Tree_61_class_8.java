/*
 * Scores a feature row with one fixed decision tree that yields 0 or 1, and data[31] is tested
 * against two of its byte-array category sets with different offsets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_61_class_8 {
  static final double score0(double[] data) {
    // When data[36] >= 484.5 and either data[85] or data[84] is at least 0.5, the result is 1.0
    // with no set lookup.
    double pred = (data[36] < 484.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 44, (int)data[31]) ? 0.0F : 1.0F) : (data[85] < 0.5 ? (data[84] < 0.5 ? (data[29] < 0.5000000596046448 ? 1.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : (data[4] < 135507.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 43, (int)data[31]) ? 0.0F : 1.0F) : 0.0F))) : 1.0F) : 1.0F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1,0,0,0,78};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  public static final byte[] GRPSPLIT2 = {1};
}
