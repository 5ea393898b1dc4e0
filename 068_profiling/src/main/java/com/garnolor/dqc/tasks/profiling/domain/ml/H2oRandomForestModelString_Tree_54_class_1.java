/*
 * Yields 1 if data[52] or data[53] reaches 0.5, or if data[37] lies in [469.5, 544.5) and data[54]
 * reaches 0.5; otherwise it yields 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_54_class_1 {
  static final double score0(double[] data) {
    double pred = (data[52]< 0.5 ?
                  (data[53]< 0.5 ? (data[37]< 469.5 ? 0.000000f :
                  (data[37]< 544.5 ? (data[54]< 0.5 ? 0.000000f : 1.000000f) : 0.000000f)) : 1.000000f) : 1.000000f);
    return pred;
  }
}
