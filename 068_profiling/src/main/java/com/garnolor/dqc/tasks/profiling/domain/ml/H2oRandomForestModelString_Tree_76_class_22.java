/*
 * Returns 0.0 or 1.0 from a small threshold tree on data[8], data[24], data[37] and data[39], with
 * no categorical sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_76_class_22 {
  static final double score0(double[] data) {
    double pred = (data[8] < (double) 39.5 ? (data[24] < (double) 0.7285157442092896 ? (float) 0.0 : (float) 1.0) : (data[37] < (double) 293.5 ? (data[39] < (double) 31.5 ? (float) 0.0 : (float) 1.0) : (float) 1.0));
    return pred;
  }
}
