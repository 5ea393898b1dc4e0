/*
 * Scores one feature array with a fixed decision tree of nested conditionals that returns 0 or 1.
 * data[11] = 5 is decided by data[12] and a set test on data[48]. Other inputs are decided by
 * data[69], a set test on data[49], then a chain of numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_0_class_7 {
  static final double score0(double[] data) {
      // For data[11] other than 5, data[69] >= 0.5 gives 1, as does a data[49] code in GRPSPLIT0.
      // Example past those tests: data[9] = 30, data[27] = 0.1, data[12] = 2 and data[7] = 2 give
      // 1, while data[9] = 20 gives 0.
      double pred = data[11] != 5.0?(
              data[69] < 0.5?(
                      !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])?(
                              data[9] < 22.5?0.0f:(
                                      data[27] < 0.1796875298023224?(
                                              data[12] < 3.5?(
                                                      data[7] < 1.4695122241973877?(
                                                              data[14] < 0.2500000298023224?(
                                                                      data[26] < 0.5000000596046448?1.0f:0.0f
                                                              ):0.0f
                                                              ):1.0f
                                                              ):0.0f
                                                      ):0.0f
                                              )
                                              ):1.0f
                                      ):1.0f
              ):(
                      data[12] < 2.0?0.0f:(
                              !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])?0.0f:1.0f
                      )
              );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {0,0,32,0,};
  public static final byte[] GRPSPLIT1 = {1,0,64,0,};
}
