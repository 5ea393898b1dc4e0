/*
 * Scores one row against a single hard-coded decision tree: score0 reads columns of the data
 * array, follows nested comparisons and category-set tests down to a leaf, and returns that leaf's
 * value, here 0, 1 or 0.16666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_14 {
  static final double score0(double[] data) {
    // A NaN column fails every < test, so a missing value always takes the right-hand branch of
    // that test.
    double pred = (data[9] < 15.5 ? (data[27] < 0.003906250465661287 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[2] < 893.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35]) ? 0.0F : (data[41] < 20.0 ? (data[71] < 0.5 ? 0.0F : (data[9] != 10.0 ? (data[41] < 3.0 ? 0.0F : 1.0F) : 0.0F)) : (data[76] < 0.5 ? (data[72] < 0.5 ? (data[39] < 49.5 ? (data[75] < 0.5 ? (data[41] < 34.5 ? (data[2] < 2.5 ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 0.0F) : 1.0F) : 1.0F))) : 1.0F) : 1.0F) : 0.0F) : (data[71] < 0.5 ? 0.0F : (data[8] < 6.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? 0.0F : 0.16666667F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 32, 0};

  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};

  public static final byte[] GRPSPLIT2 = new byte[] {1, 0, 0, 0};

}
