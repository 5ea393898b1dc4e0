/*
 * Scores one row with a fixed decision tree of numeric thresholds whose leaves are 0 or 1. A
 * data[68] of 0.5 or above returns 1 before any other entry is read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_7 {
  static final double score0(double[] data) {
    double pred = (data[68] < 0.5 ? 
      (data[67] < 0.5 ? 
        (data[11] < 5.5 ? 
          (data[7] < 2.003880500793457 ? 
            0.0f : 
            (data[22] < 0.0012361551634967327f ? 
              1.0f : 
              0.0f)) : 
          0.0f) : 
        (data[7] < 1.4820365905761719 ? 
          0.0f : 
          1.0f)) : 
      1.0f);
    return pred;
  }
}
