/*
 * Scores a row through one fixed decision tree to 0.0 or 1.0, with an equality test on data[6] at
 * the root.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_46_class_7 {
  static final double score0(double[] data) {
    // A NaN data[6] counts as not equal to 15, so it goes left.
    double pred = (data[6] != 15.0 ? (data[23] < 0.8779298067092896 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[6] < 17.5 ? (data[27] < 0.5390625596046448 ? 1.0F : 0.0F) : 0.0F) : 1.0F)) : (data[8] < 7.0 ? 1.0F : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 64, 0};
}
