/*
 * Maps a feature row to 0 or 1 through one fixed decision tree whose first split is on data[39] at
 * 108.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_18 {
  static final double score0(double[] data) {
    // On the data[39] >= 108 side, data[37] >= 4741.5 returns 1.0 with no further tests.
    double pred = (data[39] < 108.0 ? (data[27] < 0.9980469942092896 ? 0.0F : (data[82] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? 0.0F : 1.0F) : 1.0F)) : (data[37] < 4741.5 ? (data[27] < 0.7675782442092896 ? 0.0F : (data[42] < 93.85964965820312 ? (data[30] < 0.5000000596046448 ? 0.0F : 1.0F) : 0.0F)) : 1.0F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {64,8,0,0};
}
