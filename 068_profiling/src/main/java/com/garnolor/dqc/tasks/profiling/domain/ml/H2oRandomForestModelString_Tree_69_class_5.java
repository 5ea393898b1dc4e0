/*
 * Scores one row of data with a fixed decision tree, returning 0, 0.25 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_5 {
  static final double score0(double[] data) {
    double pred;
    // A data[63] of 0.5 or more gives 1. Otherwise a data[47] value found in GRPSPLIT0 gives 0.25.
    pred = (double)data[63] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? ((double)data[30] < 0.9960938692092896D ? 0.0F : ((double)data[62] < 0.5D ? ((double)data[37] < 937.5D ? 0.0F : ((double)data[64] < 0.5D ? 0.0F : 1.0F)) : 1.0F)) : 0.25F) : 1.0F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 4, 0, 0};
}
