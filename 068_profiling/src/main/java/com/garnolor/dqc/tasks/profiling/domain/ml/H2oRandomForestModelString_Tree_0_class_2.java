/*
 * Scores one feature array with a fixed decision tree of nested conditionals, returning 0, 1 or
 * 0.33333334. Any data[27] at or above the root threshold returns 0. Below it, data[1] < 2990.5
 * leads to the deeper subtree, and a larger data[1] leads to the GRPSPLIT2 test on data[49].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_0_class_2 {
  static final double score0(double[] data) {
      // In the deep branch data[28] is split twice, first below 0.6875001192092896 and then below
      // 0.03437500447034836. So a 1 there needs data[28] in the lower band unless data[22] is
      // already below its threshold. Example: data[39] = 10, data[7] = 2, data[12] = 3, data[28] =
      // 0.02, data[2] = 100 and data[22] = 0.01 give 1.
      double pred = data[27] < 0.005859375931322575?(
              data[1] < 2990.5?(
                      data[39] < 5.5?(
                              !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45])?0.0f:1.0f
                      ):(
                              data[7] < 1.1689302921295166?(
                                      data[28] < 0.0312500037252903?0.0f:(
                                              !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[35])?0.0f:1.0f
                                      )
                              ):(
                                      data[12] < 2.5?0.0f:(
                                              data[28] < 0.6875001192092896?(
                                                      data[2] < 63.5?0.0f:(
                                                              data[22] < 0.0031645572744309902?1.0f:(
                                                                      data[28] < 0.03437500447034836?1.0f:0.0f)
                                                              )
                                                      ):0.0f)
                                      )
                              )
                      ):(
                              !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49])?(
                                      data[28] < 0.007812500931322575?1.0f:0.33333334f)
                              :1.0f
                      )
              ):0.0f;
    return pred;
  }
  /**
   * Set for (int) data[45], consulted only when data[39] is below 5.5.
   */
  public static final byte[] GRPSPLIT0 = {-128,0,0,0,};
  public static final byte[] GRPSPLIT1 = {16,0,0,0,};
  public static final byte[] GRPSPLIT2 = {0,16,0,0,};
}
