/*
 * Scores one feature array with a fixed decision tree of nested conditionals, returning 0, 1,
 * 0.3548387 or 0.45945945.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_0_class_3 {
  static final double score0(double[] data) {
      // data[11] = 12 always returns 0.45945945, and otherwise data[10] >= 2.5 returns 0.3548387.
      // A 1 needs data[10] < 2.5, data[28] and data[25] at or above their thresholds, data[9] >=
      // 44.5, data[50] < 0.5 and data[2] < 714.5.
      double pred = data[11] != 12.0?(
              data[10] < 2.5?(
                      data[28] < 0.6679688692092896?0.0f:(
                              data[9] < 44.5?0.0f:(
                                      data[25] < 0.1796875298023224?0.0f:(
                                              data[50] < 0.5?(
                                                      data[2] < 714.5?1.0f:0.0f)
                                              :0.0f)
                                      )
                              )
                      ):0.3548387f
              ):0.45945945f;
    return pred;
  }
}
