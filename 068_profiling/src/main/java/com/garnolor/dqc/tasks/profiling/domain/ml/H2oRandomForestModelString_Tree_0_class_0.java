/*
 * Scores one feature array with a fixed decision tree written as nested conditional expressions,
 * and returns the leaf reached: 0, 1 or 0.3888889. Two leaves depend on whether the integer code
 * in data[47] is in GRPSPLIT0 or GRPSPLIT1, tested with GenModel.bitSetContains at offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_0_class_0 {
  static final double score0(double[] data) {
      // Example: data[11] = 10 skips the left subtree; data[12] = 2 then gives 0 and data[12] = 3
      // gives 1. A NaN in data[11] counts as not equal to 10.
      double pred = data[11] != 10.0?(
              data[10] < 2.5?(
                      data[50] < 0.5?(
                              data[9] < 44.5?(
                                      data[51] < 0.5?0.0f:1.0f
                                      ):(
                                              !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])?0.0f:1.0f
                                              )
                              ):(
                                      data[10] != 1.0?1.0f:(
                                              data[9] < 44.5?(
                                                      !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?0.0f:1.0f
                                                      ):1.0f
                                              )
                                      )
                      ):0.3888889f
              ):(
                      data[12] < 2.5?0.0f:1.0f
              );
    return pred;
  }
  /**
   * The cast to int truncates toward zero, so 3.7 in data[47] is tested as code 3 and NaN as 0.
   */
  public static final byte[] GRPSPLIT0 = {0,0,0,8,};
  public static final byte[] GRPSPLIT1 = {0,1,0,0,};
}
