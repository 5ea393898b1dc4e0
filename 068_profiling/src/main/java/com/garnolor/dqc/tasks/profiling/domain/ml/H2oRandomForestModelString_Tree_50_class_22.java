/*
 * Returns 1 unless d[20], d[14] and d[9] all fall below their thresholds; in that case a 1 needs
 * d[12] < 1.5, d[37] >= 469.5 and d[24] >= 0.578.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_50_class_22 {
  static final double score0(double[] d) {
    double pred = (d[20] < 0.3999023735523224 ? (d[14] < 0.3203125298023224 ? (d[9] <  750.5 ? (d[12] < 1.5 ? (d[37] < 469.5 ?    0.0f : (d[24] < 0.5781250596046448 ?    0.0f :    1.0f))
 :    0.0f) :    1.0f)  :    1.0f)    :    1.0f);
    return pred;
  }
}
