/*
 * Scores a row through one fixed decision tree, returning 0.0, 1.0, 0.16666667 or 0.625 widened
 * from float; only the left subtree consults the GRPSPLIT0 bit set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_1 {
  static final double score0(double[] data) {
    // Example: data[55]=1, data[27]=1 and data[43]=95 return 0.625.
    double pred = (data[55] < 0.5 ? (data[42] < 99.91606140136719 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : (data[27] < 0.9921876192092896 ? 0.0F : (data[11] < 15.5 ? (data[53] < 0.5 ? (data[23] < 0.07500000298023224 ? (data[54] < 0.5 ? 0.0F : 1.0F) : 0.0F) : 1.0F) : 0.0F))) : 0.16666667F) : (data[27] < 0.9960938692092896 ? 0.0F : (data[43] < 92.85714721679688 ? (data[1] < 444.0 ? (data[16] < 0.0625000074505806 ? 1.0F : 0.0F) : 0.0F) : 0.625F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
