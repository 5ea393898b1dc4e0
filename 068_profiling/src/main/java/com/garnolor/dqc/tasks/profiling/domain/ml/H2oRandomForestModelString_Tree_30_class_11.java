/*
 * Scores one decision tree; when data[11] equals 9, the right subtree gives 0.6 if data[12] is
 * below 1.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_30_class_11 {
   static final double score0(double[] data) {
      double pred = data[11] != 9.0 ? (data[9] < 17.5 ? (data[12] < 1.5 ? (data[23] < 0.5117188096046448 ? 0.0F : 0.7F) : 0.0F) : 0.0F) : (data[12] < 1.5 ? 0.6F : 0.0F);
      return pred;
   }
}
