/*
 * Scores one feature array with a fixed decision tree of nested conditionals, returning 0, 1 or
 * 0.8, and most paths end in 0. The root tests whether data[11] equals 9. Each side reaches a
 * nonzero leaf only through a chain of narrow conditions.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_0_class_11 {
  static final double score0(double[] data) {
      // When data[11] is not 9, any data[1] below 997.5 returns 0 at once. A 1 on that side needs
      // data[50], data[77], data[71] and data[53] all below 0.5, data[12] below 1.5, data[39]
      // below 33.5, data[15] below its threshold, data[23] at or above its threshold and data[6]
      // below 16. If data[50] is at least 0.5, data[30] alone picks 0 or 0.8. When data[11] is 9,
      // data[12] = 1, data[52] = 0 and data[28] = 0.7 give 1.
      double pred = data[11] != 9.0?(
              data[1] < 997.5?0.0f:(
                      data[50] < 0.5?(
                              data[15] < 0.2500000298023224?(
                                      data[39] < 33.5?(
                                              data[77] < 0.5?(
                                                      data[71] < 0.5?(
                                                              data[12] < 1.5?(
                                                                      data[53] < 0.5?(
                                                                              data[23] < 0.5000000596046448?0.0f:(
                                                                                      data[6] < 16.0?1.0f:0.0f)
                                                                              ):0.0f
                                                                      ):0.0f
                                                              ):0.0f
                                                      ):0.0f
                                              ):0.0f
                                      ):0.0f
                              ):(
                                      data[30] < 0.9570313692092896?0.0f:0.8f
                                      )
                      )
              ):(
                      data[12] < 1.5?(
                              data[52] < 0.5?(
                                      data[28] < 0.5000000596046448?0.0f:1.0f
                                      ):0.0f
                              ):0.0f
                      );
    return pred;
  }
}
