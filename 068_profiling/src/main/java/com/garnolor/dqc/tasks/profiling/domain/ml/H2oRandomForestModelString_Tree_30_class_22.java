/*
 * Scores a small decision tree: data[11] at or above 39.5, or NaN, gives 0.92; otherwise the
 * result is 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_30_class_22 {
   static final double score0(double[] data) {
      double pred = data[11] < 39.5 ? (data[9] < 117.0 ? (data[20] < 0.5585938096046448 ? 0.0F : 1.0F) : 1.0F) : 0.92F;
      return pred;
   }
}
