/*
 * Scores a feature row through one fixed decision tree. A data[39] at or above 1.5, or NaN,
 * returns 0.0024937657 directly, and other rows split on data[6] at 37 into two subtrees with 0.0
 * or 1.0 leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_10 {
  static final double score0(double[] data) {
    double pred = (double)(data[39] < 1.5 ?(data[6] < 37.0 ?(data[9] < 33.5 ? 0.0f :(data[2] < 334.5 ?(data[29] < 0.0937500074505806 ?(data[23] < 0.4375000596046448 ? 0.0f :(data[5] < 29.620132446289062 ? 1.0f : 0.0f)) : 0.0f) : 0.0f)) :(data[24] < 0.5000000596046448 ?(data[37] < 235.5 ?(data[7] < 2.2216603755950928 ? 1.0f : 0.0f) :(data[23] < 0.1328125149011612 ? 0.0f :(data[95] < 0.5 ?(data[25] < 0.5000000596046448 ? 1.0f : 0.0f) : 0.0f))) : 0.0f)) : 0.0024937657f);
    return pred;
  }
}
