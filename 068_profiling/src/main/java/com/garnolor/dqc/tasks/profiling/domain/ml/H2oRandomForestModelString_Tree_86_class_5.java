/*
 * Scores one fixed decision tree on a feature row and returns 0.0 or 1.0 from nested cuts and one
 * category-set test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_86_class_5 {
  static final double score0(double[] data) {
    // data[8] != 13 is true for NaN, so a missing value takes the left branch.
    double pred = (data[8] != 13.0F ? (data[11] < 15.0F ? 0.0F : (data[28] < 0.2441406548023224 ? (data[2] < 670.0F ? 1.0F : 0.0F) : 0.0F)) : (data[63] < 0.5F ? (data[62] < 0.5F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.0F : (data[23] < 0.0625000074505806 ? 1.0F : 0.0F)) : 1.0F) : 1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
}
