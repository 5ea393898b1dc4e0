/*
 * Scores one feature row with a fixed decision tree; the two byte arrays are the category sets
 * that its group splits test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_5 {
  static final double score0(double[] data) {
    // A missing data[28] (NaN) fails the less-than test, so it takes the 0.0 branch.
    double pred = (!(data[28] < 0.0009765626164153218D) ? 0.0F : (!(data[39] < 3.0D) ? (!(data[59] < 0.5D) ? 0.0F : (!(data[10] < 0.5D) ? 0.0F : 0.2857143F)) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[33]) ? 0.0F : (!(data[2] < 669.5D) ? (!(data[11] < 15.5D) ? 0.0F : (!(data[11] < 12.5D) ? 1.0F : 0.0F)) : 0.0F)) : 1.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{16, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
