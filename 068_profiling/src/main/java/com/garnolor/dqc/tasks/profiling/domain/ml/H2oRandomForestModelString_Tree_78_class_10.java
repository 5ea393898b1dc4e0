/*
 * Scores one row with a fixed decision tree. An exact 38.0 in data[6] yields 0.75 or 0.6666667
 * depending on data[50]; any other value ends in a 0 or 1 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_78_class_10 {
  static final double score0(double[] data) {
    double pred = (data[6] != 38.0 ? 
      (data[26] < 0.1835937798023224f ? 
        0.0f : 
        (data[37] < 255.0 ? 
          (data[30] < 0.3203125298023224f ? 
            0.0f : 
            1.0f) : 
          0.0f)) : 
      (data[50] < 0.5 ? 
        0.75f : 
        0.6666667f));
    return pred;
  }
}
