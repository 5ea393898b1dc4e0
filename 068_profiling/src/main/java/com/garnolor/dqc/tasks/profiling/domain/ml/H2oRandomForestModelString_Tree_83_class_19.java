/*
 * Returns 1 when data[88] is at least 0.5 or NaN, and 0 otherwise, as a one-split decision tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_83_class_19 {
  static final double score0(double[] data) {
    double pred;
     if (data[88] < 0.5f) {
        pred =  0.0f;
        return pred;
    } else {
        pred =  1.0f;
        return pred;
    }
  }

}
