/*
 * Single-split tree: returns 1.0 when the integer part of data[31] is in GRPSPLIT0 read at offset
 * 16, else 0.0011560693.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_20 {
  public static final byte[] GRPSPLIT0 = {79,-95,-3,101,-15,-65,123,16,2};
  static final double score0(double[] data) {
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[31])? 0.0011560693F :
                1.0F);
    return pred;
  }
}
