/*
 * Scores one feature row with a small tree returning 0.0 or 1.0. When data[6] is 25.0, only
 * data[5] matters, giving 1.0 below about 25.9; otherwise data[65], data[21] and data[6] against
 * 29.5 decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_41_class_6 {
  static final double score0(double[] data) {
    double pred = (      (data[6] != 25.0 ?      (data[65] < 0.5 ?      (data[21] < 0.7207032442092896 ? 0.0f : (data[6] < 29.5 ? 1.0f :        0.0f)) :       1.0f) :      (data[5] < 25.896455764770508 ? 1.0f :        0.0f)));
    return pred;
  }

}
