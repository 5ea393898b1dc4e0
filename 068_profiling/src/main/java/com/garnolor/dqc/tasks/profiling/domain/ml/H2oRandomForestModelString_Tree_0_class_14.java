/*
 * Scores one feature array with a fixed decision tree of nested conditionals, returning 0, 1 or
 * 0.16666667. The root asks whether data[11] equals 3, and the other side at once re-tests
 * data[11] < 3. So values above 3 always return 0, and on that side only values from 1.5 up to
 * below 3 can reach a 1. The data[11] = 3 side is deeper and uses a set test on the integer code
 * in data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_0_class_14 {
  static final double score0(double[] data) {
      // Example on the data[11] = 3 side: take data[12] = 1, data[29] = 0.8, data[31] outside
      // GRPSPLIT0, data[3] = 50, data[4] = 500 and data[74] = 0; this gives 1 if data[37] < 47.5,
      // else 0.16666667. With data[4] at or above 968.5, data[72] = 0 and data[71] = 1, data[36]
      // picks the rule: in [3.5, 4.5), data[9] >= 10.5 gives 1; otherwise data[2] < 12.5 gives 1.
      double pred = data[11] != 3.0?(
              data[11] < 3.0?(
                      data[59] < 0.5?(
                              data[11] < 1.5?0.0f:(
                                      data[58] < 0.5?(
                                              data[71] < 0.5?0.0f:(
                                                      data[37] < 1000.0?(
                                                              data[29] < 0.9250000715255737?0.0f:1.0f
                                                              ):1.0f
                                                      )
                                              ):0.0f
                                      )
                              ):0.0f
                      ):0.0f
              ):(
                      data[12] < 1.5?(
                              data[29] < 0.5000000596046448?0.0f:(
                                      !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])?(
                                              data[3] < 81.5?(
                                                      data[4] < 968.5?(
                                                              data[74] < 0.5?(
                                                                      data[37] < 47.5?1.0f:0.16666667f
                                                              ):0.0f
                                                      ):(
                                                              data[72] < 0.5?(
                                                                      data[71] < 0.5?0.0f:(
                                                                              data[36] < 4.5?(
                                                                                      data[36] < 3.5?(
                                                                                              data[2] < 12.5?1.0f:0.0f
                                                                                      ):(
                                                                                              data[9] < 10.5?0.0f:1.0f
                                                                                      )
                                                                              ):(
                                                                                      data[2] < 12.5?1.0f:0.0f
                                                                                      )
                                                                              )
                                                                      ):1.0f
                                                              )
                                                      ):0.0f
                                      ):1.0f
                              )
                      ):0.0f
      );
    return pred;
  }
  /**
   * Membership set for (int) data[31] at offset 0. A code in it returns 1 at once, skipping the
   * data[3] and data[4] checks. A NaN there casts to 0.
   */
  public static final byte[] GRPSPLIT0 = {0,0,32,0,};
}
