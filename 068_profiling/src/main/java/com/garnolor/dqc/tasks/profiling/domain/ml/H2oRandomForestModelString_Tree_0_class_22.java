/*
 * Returns 1 when data[89] or data[20] reaches its threshold; otherwise it returns 1 only if
 * data[11] is at least 53.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_0_class_22 {
  static final double score0(double[] data) {
      double pred = data[89] < 0.5?(
              data[20] < 0.5859375596046448?(
                      data[11] < 53.5?0.0f:1.0f
              ):1.0f
      ):1.0f;
    return pred;
  }
}
