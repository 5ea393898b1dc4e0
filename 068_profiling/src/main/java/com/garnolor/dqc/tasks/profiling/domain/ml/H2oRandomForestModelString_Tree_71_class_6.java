/*
 * Evaluates a three-level decision tree on data[9], data[8] and data[21] and returns 0 or 1; any
 * data[9] below 30.5 gives 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_71_class_6 {
  static final double score0(double[] data) {
    double pred = (data[9] < 30.5F ? 0.0F
        : (data[8] < 15.0F ? (data[21] < 0.7207032442092896F ? 0.0F : 1.0F)
            : (data[9] < 36.5F ? 1.0F : 0.0F)));

    return pred;
  }

}
