/*
 * Scores a small decision tree that returns 1.0 only when data[11] lies in [32.5, 36.5) and
 * data[9] is below 39.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_30_class_12 {
   static final double score0(double[] data) {
      double pred = data[11] < 32.5 ? 0.0F : (data[9] < 39.5 ? (data[11] < 36.5 ? 1.0F : 0.0F) : 0.0F);
      return pred;
   }
}
