/*
 * Scores a row through one fixed decision tree to 0.0 or 1.0; the left subtree passes through a
 * GRPSPLIT0 membership test on the truncated data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_12 {
  static final double score0(double[] data) {
    // Right side: data[27]=1, data[6]=40 and data[8]=40 return 1.0.
    double pred = (data[50] < 0.5 ? (data[28] < 0.9882813692092896 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : (data[95] < 0.5 ? (data[12] < 2.0 ? (data[37] < 625.5 ? 0.0F : (data[11] < 30.5 ? 0.0F : (data[30] < 0.30000004172325134 ? 0.0F : 1.0F))) : 0.0F) : 0.0F))) : (data[27] < 0.9687501192092896 ? 0.0F : (data[6] < 37.5 ? 0.0F : (data[8] < 33.5 ? 0.0F : 1.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
