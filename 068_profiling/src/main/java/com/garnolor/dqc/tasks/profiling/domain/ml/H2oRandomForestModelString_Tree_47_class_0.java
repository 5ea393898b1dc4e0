/*
 * Scores a row through one fixed decision tree to 0.0 or 1.0, testing the truncated data[47]
 * against two different bit sets on separate paths.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_0 {
  static final double score0(double[] data) {
    // Example: data[50]=1 and data[27]=0.5 return 1.0 without reading data[47].
    double pred = (data[50] < 0.5 ? (data[7] < 4.696595191955566 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : 1.0F) : 1.0F) : (data[27] < 0.9687501192092896 ? 1.0F : (data[10] != 1.0 ? 1.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F : 1.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 32, 0, 32};
  public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, 16};
}
