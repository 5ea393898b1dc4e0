/*
 * Scores one feature array with a fixed decision tree of nested conditionals that returns 0 or 1,
 * rooted on data[5] rather than data[11].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_0_class_18 {
  static final double score0(double[] data) {
      // Any data[5] at or above 8.113272666931152 gives 0, and below it any data[10] other than 1
      // gives 1. The set test on (int) data[49] passes 11, not 0, as the offset argument, and
      // membership returns 1.
      double pred = data[5] < 8.113272666931152?(
              data[10] != 1.0?1.0f:(
                      data[79] < 0.5?(
                              data[4] < 3232.5?(
                                      data[92] < 0.5?(
                                              !GenModel.bitSetContains(GRPSPLIT0, 11, (int) data[49])?(
                                                      data[39] < 97.5?0.0f:(
                                                              data[6] < 4.0?0.0f:1.0f
                                                              )
                                                      ):1.0f
                                              ):0.0f
                                      ):(
                                              data[37] < 3200.0?0.0f:1.0f
                                              )
                              ):1.0f
                      )
              ):0.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1,0,32,};
}
