/*
 * Scores one row of data with a fixed decision tree, returning 0, 0.33333334, 0.6 or 1; data[48]
 * and data[47] are checked against two category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_6_class_1 {
  static final double score0(double[] data) {
    double pred;
    // A data[8] of exactly 9 selects the right-hand subtree; e.g. data[8]=9, data[37]=100 and
    // data[42]=95 give 0.6.
    pred = (double)data[8] != 9.0D ? ((double)data[27] < 0.9980469942092896D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? ((double)data[43] < 99.88839721679688D ? 0.0F : ((double)data[41] < 3.5D ? 0.33333334F : 0.0F)) : 1.0F)) : ((double)data[37] < 723.0D ? ((double)data[42] < 93.85964965820312D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : 1.0F) : 0.6F) : 0.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
