/*
 * Scores one feature row through a small decision tree, first on whether column 39 equals 7, and
 * returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_19 {
  static final double score0(double[] data) {
    // A NaN in column 39 compares unequal to 7, so it takes the first branch.
    double pred = (data[39] != 7.0D ? ((!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]))) ? (data[88] < 0.5D ? 0.0F : 1.0F) : 1.0F) : ((!
      (GenModel.bitSetContains(GRPSPLIT1, 33, (int) data[49]))) ? 0.0F : 1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 0, (byte)128};
  public static final byte[] GRPSPLIT1 = new byte[] {1};
}
