/*
 * Scores one feature row with a fixed decision tree returning 0.0, 0.5 or 1.0, with the split on
 * whether data[6] equals 9.0 selecting the subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_41_class_2 {
  static final double score0(double[] data) {
    // For data[6] = 9.0, a row with data[5] = 5.0, data[42] = 50.0 and data[27] = 0.2 reaches 1.0,
    // while any data[5] not below about 9.89 gives 0.0.
    double pred = (      (data[6] != 9.0 ?      (data[27] < 0.005859375931322575 ?      (data[2] < 85.5 ? 0.0f :       (data[56] < 0.5 ?      (data[12] < 4.5 ? (data[28] < 0.1718750149011612 ? 0.0f : 
      (data[28] < 0.6480469703674316 ? 1.0f :        0.0f)) :        0.5f) :       1.0f)) :       0.0f) :      (data[5] < 9.89159107208252 ?      (data[42] < 93.85964965820312 ?      (data[27] < 0.5000000596046448 ? 1.0f :       0.0f) :       0.0f) :       0.0f)));
    return pred;
  }

}
