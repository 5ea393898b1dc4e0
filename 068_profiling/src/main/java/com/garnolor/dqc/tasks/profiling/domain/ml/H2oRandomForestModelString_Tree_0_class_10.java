/*
 * Scores one feature array with a fixed decision tree of nested conditionals and returns 0 or 1
 * from its leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_0_class_10 {
  static final double score0(double[] data) {
      // With data[11] = 10 the result is 1 only when data[12] < 2.5 and data[1] < 665.5; for
      // example, data[12] = 1 and data[1] = 500 give 1. The inner data[11] < 9.5 test runs only
      // when data[11] is not 10, so there 9 yields 0 and 11 yields 1.
      double pred = data[11] != 10.0?(
              data[1] < 222.5?(
                      data[28] < 0.9902344942092896?0.0f:(
                              data[95] < 0.5?(
                                      data[37] < 104.5?(
                                              data[37] < 69.5?(
                                                      data[1] < 73.0?(
                                                              data[11] < 9.5?0.0f:1.0f
                                                              ):0.0f
                                                      ):0.0f
                                              ):1.0f
                                      ):0.0f)
                      ):0.0f
              ):(
                      data[12] < 2.5?(
                              data[1] < 665.5?1.0f:0.0f
                              ):0.0f
                      );
    return pred;
  }
}
