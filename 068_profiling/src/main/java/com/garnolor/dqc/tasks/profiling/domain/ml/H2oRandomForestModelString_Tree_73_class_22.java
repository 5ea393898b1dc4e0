/*
 * Scores one decision tree from numeric thresholds alone; data[5] = 50 with data[7] = 2 returns 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_73_class_22 {
   static final double score0(double[] data) {
      double pred = data[5] < 45.01337432861328D?(data[11] < 40.0D?(data[1] < 1219.0D?0.0F:(data[30] < 0.3945313096046448D?(data[1] < 1642.5D?1.0F:0.0F):0.0F)):1.0F):(data[7] < 2.1186861991882324D?1.0F:0.0F);
      return pred;
   }
}
