/*
 * Scores one feature array with a fixed decision tree of nested conditionals, returning 0, 0.1, 1
 * or 0.8888889.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_0_class_17 {
  static final double score0(double[] data) {
      // Example: data[11] = 15 returns 0.8888889 when data[12] < 3, else 0. For other data[11],
      // data[1] >= 997.5 leaves data[77] to choose 0 or 1. Below that, data[28] under its
      // threshold gives 0, or 0.1 when data[43] is at or above its threshold and data[82] < 0.5.
      double pred = data[11] != 15.0?(
              data[1] < 997.5?(
                      data[28] < 0.9316407442092896?(
                              data[43] < 99.83259582519531?0.0f:(
                                      data[82] < 0.5?0.1f:0.0f)
                              ):(
                                      data[30] < 0.1953125298023224?(
                                              data[67] < 0.5?(
                                                      data[27] < 0.9531251192092896?0.0f:(
                                                              data[21] < 0.5000000596046448?(
                                                                      data[24] < 0.5000000596046448?1.0f:0.0f)
                                                              :0.0f)
                                                      ):0.0f
                                              ):0.0f
                                      )
                      ):(
                              data[77] < 0.5?0.0f:1.0f
                              )
              ):(
                      data[12] < 3.0?0.8888889f:0.0f
                      );
    return pred;
  }
}
