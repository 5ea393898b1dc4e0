/*
 * Scores one feature array with a fixed decision tree of nested conditionals, returning 0, 0.5 or
 * 1. Inputs with data[11] below 1.5 go through a short chain on data[79], data[9] and data[30].
 * All others must first have the integer code in data[49] in GRPSPLIT0, or they score 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_0_class_16 {
  static final double score0(double[] data) {
      // Past that set test, data[77] must be below 0.5. If data[16] is at or above its threshold,
      // data[9] < 33.5 gives 1. Below that threshold, data[1] >= 886.5 hands the result to the
      // GRPSPLIT1 test on data[47], and a smaller data[1] splits on data[43]; for example,
      // data[43] = 50 with data[55] = 1 gives 0.5.
      double pred = data[11] < 1.5?(
              data[79] < 0.5?(
                      data[9] < 6.5?(
                              data[30] < 0.4609375596046448?0.0f:1.0f
                              ):0.0f
                      ):0.0f
              ):(
                      !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?0.0f:(
                              data[77] < 0.5?(
                                      data[16] < 0.1093750149011612?(
                                              data[1] < 886.5?(
                                                      data[43] < 92.41072082519531?(
                                                              data[55] < 0.5?0.0f:0.5f
                                                              ):(
                                                                      data[53] < 0.5?(
                                                                              data[82] < 0.5?(
                                                                                      data[4] < 268.0?0.0f:1.0f
                                                                              ):0.0f
                                                                      ):0.0f
                                                              )
                                              ):(
                                                      !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])?0.0f:1.0f
                                                      )
                                              ):(
                                                      data[9] < 33.5?1.0f:0.0f
                                              )
                              ):0.0f
                      )
              );
    return pred;
  }
  /**
   * Tested against (int) data[49] at offset 0; a NaN casts to code 0.
   */
  public static final byte[] GRPSPLIT0 = {1,0,0,0,};
  /**
   * Tested against (int) data[47] at offset 0, and reached only when data[1] is at least 886.5.
   */
  public static final byte[] GRPSPLIT1 = {0,0,8,0,};
}
