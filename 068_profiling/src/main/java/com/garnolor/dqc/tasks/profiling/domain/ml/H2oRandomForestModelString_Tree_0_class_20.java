/*
 * Scores one feature array with a fixed decision tree of nested conditionals that returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_0_class_20 {
  static final double score0(double[] data) {
      // data[92] >= 0.5 returns 1, and below it data[82] >= 0.5 returns 0. The set test on (int)
      // data[34] uses offset 15 and the eight-byte GRPSPLIT0, and membership gives 1.
      double pred = data[92] < 0.5?(
              data[82] < 0.5?(
                      !GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[34])?(
                              data[37] < 2966.5?0.0f:(
                                      data[27] < 0.3515625298023224?(
                                              data[59] < 0.5?0.0f:1.0f
                                      ):0.0f
                              )
                      ):1.0f
              ):0.0f
              ):1.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {35,-128,67,-127,-128,0,0,82,};
}
