/*
 * Returns 0 or 1. A data[6] of exactly 10 goes to a single data[8] test; any other value goes
 * through thresholds on data[3], data[5] and data[29].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_46_class_1 {
  static final double score0(double[] data) {
    double pred = 0.0F;
    pred = data[6] != 10.0D?(data[3] < 173.5D?0.0F:(data[5] < 8.113272666931152D?0.0F:(data[29] < 0.2617187798023224D?(data[5] < 10.877054214477539D?1.0F:0.0F):0.0F))):(data[8] < 9.0D?0.0F:1.0F);
    return pred;
  }

}
