/*
 * Scores one feature array with a fixed decision tree of nested conditionals that returns 0 or 1.
 * Values of data[11] above 3 return 0 at once. Values below 3 go through set tests on data[33] and
 * data[49]. Exactly 3 goes to a deeper chain.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_0_class_21 {
  static final double score0(double[] data) {
      // On the data[11] = 3 side, a code in data[31] outside GRPSPLIT2 gives 0, and data[3] >=
      // 81.5 gives 1. Example: data[12] = 1, data[29] = 0.8, data[31] in the set, data[3] = 50,
      // data[2] = 20, data[74] = 0 and data[72] = 0 give 1 only if data[9] equals 10.
      double pred = data[11] != 3.0?(
              data[11] < 3.0?(
                      data[75] < 0.5?(
                              !GenModel.bitSetContains(GRPSPLIT0, 14, (int) data[33])?(
                                      !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])?0.0f:1.0f)
                              :1.0f
                      ):1.0f
                      ):0.0f
              ):(
                      data[12] < 1.5?(
                              data[29] < 0.5000000596046448?0.0f:(
                                      !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])?0.0f:(
                                              data[3] < 81.5?(
                                                      data[2] < 11.5?0.0f:(
                                                              data[74] < 0.5?(
                                                                      data[72] < 0.5?(
                                                                              data[9] != 10.0?0.0f:1.0f
                                                                      ):0.0f
                                                              ):1.0f
                                                      )
                                              ):1.0f
                                      )
                              )
                      ):0.0f
      );
    return pred;
  }
  /**
   * Tested against (int) data[33] with offset 14, not 0.
   */
  public static final byte[] GRPSPLIT0 = {1,0,-128,};
  public static final byte[] GRPSPLIT1 = {0,0,16,0,};
  public static final byte[] GRPSPLIT2 = {1,0,0,0,};
}
