/*
 * Scores a small decision tree that returns 1.0 only when data[11] is 18 and data[28] is below
 * 0.5000000596.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_30_class_9 {
   static final double score0(double[] data) {
      double pred = data[11] != 18.0 ? 0.0F : (data[28] < 0.5000000596046448 ? 1.0F : 0.0F);
      return pred;
   }
}
