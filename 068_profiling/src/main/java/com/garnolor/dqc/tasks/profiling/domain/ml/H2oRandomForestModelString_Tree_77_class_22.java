/*
 * Scores one row with a small fixed decision tree built only from numeric thresholds, with no
 * category sets. A NaN at any tested entry fails its < test and takes the right-hand branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_22 {
  static final double score0(double[] data) {
    double pred = (data[5] < 45.01337432861328 ? 
      (data[6] < 41.0 ? 
        (data[90] < 0.5 ? 
          (data[41] < 206.5 ? 
            0.0f : 
            (data[14] < 0.5000000596046448f ? 
              0.0f : 
              1.0f)) : 
          1.0f) : 
        1.0f) : 
      (data[21] < 0.5000000596046448f ? 
        1.0f : 
        0.0f));
    return pred;
  }
}
