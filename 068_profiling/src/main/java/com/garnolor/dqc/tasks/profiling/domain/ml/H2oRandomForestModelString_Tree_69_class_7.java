/*
 * Scores one row of data with a fixed decision tree, returning 0 or 1; data[47] is tested against
 * two category sets, and the GRPSPLIT0 test passes 32 as its second argument.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_69_class_7 {
  static final double score0(double[] data) {
    double pred;
    // A data[67] of 0.5 or more bypasses both sets: a data[6] below 54 then gives 1.
    pred = (double)data[67] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 32, (int)data[47]) ? ((double)data[25] < 0.007812500931322575D ? ((double)data[2] < 892.5D ? 0.0F : ((double)data[12] < 2.5D ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : ((double)data[25] < 0.0011718751629814506D ? 0.0F : ((double)data[9] < 26.0D ? 0.0F : 1.0F))))) : 0.0F) : 1.0F) : ((double)data[6] < 54.0D ? 1.0F : 0.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
