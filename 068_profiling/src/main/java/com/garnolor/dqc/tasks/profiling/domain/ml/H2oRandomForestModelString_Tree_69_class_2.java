/*
 * Scores one row of data with a fixed decision tree, returning 0 or 1; one branch checks data[49]
 * against the GRPSPLIT0 set.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_2 {
  static final double score0(double[] data) {
    double pred;
    // E.g. data[27]=0, data[12]=3, data[56]=0, data[37]=500 and data[57]=1 give 1.
    pred = (double)data[27] < 0.005859375931322575D ? ((double)data[12] < 2.5D ? 0.0F : ((double)data[56] < 0.5D ? ((double)data[37] < 79.5D ? 0.0F : ((double)data[37] < 193.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? 0.0F : 1.0F) : ((double)data[57] < 0.5D ? 0.0F : 1.0F))) : 1.0F)) : 0.0F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{0, 16, 2, 0};
}
