/*
 * Scores one feature array with a fixed decision tree of nested conditionals, returning 0, 1 or
 * 0.75.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_0_class_15 {
  static final double score0(double[] data) {
      // Example: data[11] = 7, data[12] = 1 and data[5] = 12 give 1, while data[12] = 3 gives 0.
      // Otherwise, data[10] = 2 with data[2] < 2037 and data[9] < 33.5 gives 0.75 when data[1] <
      // 443.5 and 1 when it is larger.
      double pred = data[11] != 7.0?(
              data[10] != 2.0?(
                      data[28] < 0.0976562649011612?0.0f:(
                              data[71] < 0.5?0.0f:(
                                      data[23] < 0.5468750596046448?1.0f:0.0f)
                              )
                      ):(
                              data[2] < 2037.0?(
                                      data[9] < 33.5?(
                                              data[1] < 443.5?0.75f:1.0f
                                              ):0.0f
                                      ):0.0f
                              )
              ):(
                      data[12] < 2.5?(
                              data[5] < 9.89159107208252?0.0f:1.0f
                              ):0.0f
                      );
    return pred;
  }
}
