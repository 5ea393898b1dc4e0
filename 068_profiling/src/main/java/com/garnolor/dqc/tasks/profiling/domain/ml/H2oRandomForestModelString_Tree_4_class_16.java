/*
 * Scores one feature row with a fixed decision tree, returning 0, 0.15 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_4_class_16 {
  static final double score0(double[] data) {
    // A data[43] at or above 89.84375 is decided by data[42] alone: 99.92 or more gives 0.15, and
    // less gives 1.0.
    double pred = (!(data[43] < 89.84375D) ? (!(data[42] < 99.91606140136719D) ? 0.15F : 1.0F) : (!(data[6] < 5.0D) ? (!(data[9] < 17.5D) ? 0.0F : (!(data[9] != 7.0D) ? (!(data[2] < 2902.0D) ? 0.0F : 1.0F) : (!(data[23] < 0.5000000596046448D) ? (!(data[16] < 0.5000000596046448D) ? 1.0F : 0.0F) : 0.0F))) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[46]) ? (!(data[30] < 0.5000000596046448D) ? 1.0F : 0.0F) : 1.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{4, 0, 0, 0};
}
