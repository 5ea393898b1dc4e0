/*
 * Scores one row of data with a fixed decision tree, returning 0 or 1; one branch checks data[34]
 * against the GRPSPLIT0 category set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_16 {
  static final double score0(double[] data) {
    double pred;
    // A data[55] of 0.5 or more reduces the tree to a single data[6] test: a value below 9 gives
    // 1, and any other value, NaN included, gives 0.
    pred = (double)data[55] < 0.5D ? ((double)data[6] < 5.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34]) ? ((double)data[30] < 0.4843750596046448D ? 0.0F : 1.0F) : 1.0F) : ((double)data[2] < 446.5D ? ((double)data[28] < 0.9882813692092896D ? 0.0F : ((double)data[1] < 443.5D ? ((double)data[23] < 0.9218751192092896D ? 0.0F : ((double)data[90] < 0.5D ? ((double)data[1] < 362.0D ? 0.0F : ((double)data[27] < 0.7500001192092896D ? 0.0F : ((double)data[30] < 0.5000000596046448D ? 0.0F : ((double)data[16] < 0.5000000596046448D ? 0.0F : 1.0F)))) : 0.0F)) : 0.0F)) : 0.0F)) : ((double)data[6] < 9.0D ? 1.0F : 0.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{114, 32, 0, 0};
}
