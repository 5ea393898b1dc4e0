/*
 * Returns 1.0 only when data[39] < 1.5, data[6] is not below 28 and data[29] is not below 0.80664,
 * and otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_10_class_9 {
  static final double score0(double[] data) {
    double pred = (double)(data[39] < 1.5 ?(data[6] < 28.0 ? 0.0f :(data[29] < 0.8066407442092896 ? 0.0f : 1.0f)) : 0.0f);
    return pred;
  }
}
