/*
 * Scores one row of data with a fixed decision tree, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_8 {
  static final double score0(double[] data) {
    double pred;
    // A data[6] of exactly 4 bypasses the data[44] set test; e.g. data[86]=0, data[6]=4,
    // data[1]=100 and data[27]=0.3 give 1.
    pred = (double)data[86] < 0.5D ? ((double)data[6] < 7.0D ? ((double)data[6] != 4.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44]) ? 0.0F : 1.0F) : ((double)data[1] < 222.5D ? ((double)data[27] < 0.4921875596046448D ? 1.0F : 0.0F) : 0.0F)) : 0.0F) : 1.0F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, -114, 0, 0};
}
