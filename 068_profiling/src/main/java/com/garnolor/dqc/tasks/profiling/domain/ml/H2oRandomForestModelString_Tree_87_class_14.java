/*
 * Walks one fixed decision tree and returns its leaf: 0.0, 1.0 or 0.125. A data[32] category in
 * GRPSPLIT0 returns 1.0 at the root, and data[71] then splits the remaining rows.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_87_class_14 {
  static final double score0(double[] data) {
    // For example, data[71] 1, data[29] 1, data[6] 5, data[41] 20, data[11] 3 and data[35] in
    // GRPSPLIT1 reach the data[41]-under-33.5 test and return 1.0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? (data[71] < 0.5F ? (data[12] < 1.5F ? (data[39] < 33.5F ? 0.0F : (data[23] < 0.5000000596046448 ? (data[74] < 0.5F ? (data[29] < 0.5000000596046448 ? 0.0F : (data[39] < 46.5F ? (data[39] < 41.0F ? 1.0F : 0.0F) : (data[36] < 3.5F ? (data[1] < 290.0F ? 0.0F : 1.0F) : 0.0F))) : 0.0F) : 0.0F)) : 0.0F) : (data[29] < 0.9335938692092896 ? 0.0F : (data[6] < 9.5F ? (data[41] < 34.5F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35]) ? 0.0F : (data[41] < 3.5F ? 0.0F : (data[11] < 2.5F ? 1.0F : (data[41] < 33.5F ? 1.0F : (data[39] < 41.0F ? 1.0F : 0.0F))))) : (data[11] < 2.5F ? 1.0F : (data[39] < 49.5F ? (data[76] < 0.5F ? 0.0F : 1.0F) : 0.0F))) : (data[23] < 0.01562500186264515 ? 0.125F : 0.0F)))) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 32, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
}
