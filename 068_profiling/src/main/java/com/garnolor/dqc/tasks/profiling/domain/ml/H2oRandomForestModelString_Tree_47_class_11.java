/*
 * Scores a row through one fixed decision tree, returning 0.0, 1.0 or 0.8181818 widened from
 * float.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_11 {
  static final double score0(double[] data) {
    // Example: data[50]=1, data[27]=1 and data[6]=10 yield 1.0.
    double pred = (data[50] < 0.5 ? (data[28] < 0.9882813692092896 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : 0.8181818F)) : (data[27] < 0.9687501192092896 ? 0.0F : (data[6] < 13.5 ? 1.0F : 0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
