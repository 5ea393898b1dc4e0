/*
 * Scores a feature row with one fixed decision tree whose root is a category test on data[34], and
 * every leaf is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_0 {
  static final double score0(double[] data) {
    // A data[34] value in GRPSPLIT0 (offset 58) returns 1.0 at once, and the (int) casts truncate
    // fractions and turn NaN into 0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 58, (int)data[34]) ? (data[27] < 0.9980469942092896 ? 0.0F : (data[18] < 0.25236329436302185 ? (data[9] < 22.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[50] < 0.5 ? (data[0] < 605.5 ? (data[8] < 15.5 ? 0.0F : (data[6] < 478.0 ? (data[23] < 0.4500000476837158 ? (data[0] < 423.0 ? 0.0F : 1.0F) : 0.0F) : 0.0F)) : 0.0F) : (data[7] < 2.6718404293060303 ? 0.0F : 1.0F)) : 1.0F)) : 1.0F)) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {0,33,0,40};
}
