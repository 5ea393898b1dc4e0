/*
 * Returns 1 only for 32.5 <= data[11] < 36.5 with data[30] at or above its threshold, for example
 * data[11] = 34 and data[30] = 0.9; every other input gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_0_class_12 {
  static final double score0(double[] data) {
      double pred = data[11] < 32.5?0.0f:(
              data[11] < 36.5?(
                      data[30] < 0.5468750596046448?0.0f:1.0f
                      ):0.0f
              );
    return pred;
  }
}
