/*
 * Returns 1 only when data[8] is exactly 18 and data[9] is at least 35; for example, 18 and 40
 * give 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_38_class_9 {
  static final double score0(double[] data) {
    double pred = (double)(data[8] != 18.0?0.0F:(data[9] < 35.0?0.0F:1.0F));
    return pred;
  }
}
