/*
 * Nonzero only when data[6] is exactly 39 and data[95] is below 0.5; data[50], data[8] and data[1]
 * then choose 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_46_class_12 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[6] != 39.0D?0.0F:(data[95] < 0.5D?(data[50] < 0.5D?(data[8] < 21.5D?0.0F:1.0F):(data[1] < 444.0D?0.0F:1.0F)):0.0F);
    return pred;
  }

}
