/*
 * Returns a leaf value from a small threshold tree. A data[5] below about 22.34 yields
 * 0.0066934405 without any further test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_77_class_10 {
  static final double score0(double[] data) {
    double pred = (data[5] < (double) 22.339818954467773 ? (float) 0.0066934405 : (data[1] < (double) 277.5 ? (data[9] < (double) 42.0 ? (data[37] < (double) 105.5 ? (data[9] < (double) 35.0 ? (float) 0.0 : (float) 1.0) : (float) 1.0) : (float) 0.0) : (float) 0.0));
    return pred;
  }
}
