/*
 * One-split tree returning 1.0 if the integer part of data[31] is in GRPSPLIT0 read at offset 26,
 * else 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_8 {
  public static final byte[] GRPSPLIT0 = {3,0,6,0,0,0,56,1};
  static final double score0(double[] data) {
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31])? 0.0F : 1.0F);
    return pred;
  }
}
