/*
 * Scores one row: a data[5] below about 28.56 gives 0; otherwise a data[6] under 31 gives 1, and
 * anything else gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_9 {
  static final double score0(double[] data) {
    double pred = (data[5] < 28.563932418823242 ? 
      0.0f : 
      (data[6] < 31.0 ? 
        1.0f : 
        0.0f));
    return pred;
  }
}
