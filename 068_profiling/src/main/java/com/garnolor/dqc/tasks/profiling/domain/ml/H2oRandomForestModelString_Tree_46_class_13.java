/*
 * Nonzero only when data[6] is exactly 17 and data[61] is below 0.5; data[50], data[9], data[37]
 * and data[10] then choose 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_46_class_13 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[6] != 17.0D?0.0F:(data[61] < 0.5D?(data[50] < 0.5D?(data[9] < 22.5D?(data[37] < 937.5D?(data[10] < 0.5D?0.0F:1.0F):0.0F):0.0F):(data[9] < 22.5D?1.0F:0.0F)):0.0F);
    return pred;
  }

}
