/*
 * Scores one feature row with a three-level tree returning 0.0 or 1.0. When data[6] is below 44.0,
 * data[24] against about 0.758 decides; otherwise data[27] and data[21] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_41_class_22 {
  static final double score0(double[] data) {
    double pred = (      (data[6] < 44.0 ?      (data[24] < 0.7578126192092896 ? 0.0f : 1.0f) :       (data[27] < 0.9853516817092896 ? 1.0f :      (data[21] < 0.5000000596046448 ? 1.0f :        0.0f))));
    return pred;
  }

}
