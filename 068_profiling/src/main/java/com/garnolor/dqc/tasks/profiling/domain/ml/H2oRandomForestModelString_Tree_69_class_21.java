/*
 * Scores one row of data with a fixed decision tree, returning 0, 0.60655737 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_21 {
  static final double score0(double[] data) {
    double pred;
    // E.g. data[27]=0, data[12]=5, data[39]=300 and data[29]=0.5 give 1 without reaching the
    // data[32] set test.
    pred = (double)data[27] < 0.0014648439828306437D ? ((double)data[12] < 1.5D ? ((double)data[6] < 5.5D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32]) ? 0.0F : ((double)data[9] < 22.5D ? 0.60655737F : 0.0F))) : ((double)data[39] < 245.5D ? 0.0F : ((double)data[29] < 0.9335938692092896D ? 1.0F : 0.0F))) : 0.0F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
