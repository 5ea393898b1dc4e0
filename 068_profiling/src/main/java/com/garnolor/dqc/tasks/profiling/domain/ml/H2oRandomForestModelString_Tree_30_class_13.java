/*
 * Scores a small decision tree that returns 1.0 only when data[11] is 17, data[1] is below 970 and
 * data[5] is below 20.5615.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_30_class_13 {
   static final double score0(double[] data) {
      double pred = data[11] != 17.0 ? 0.0F : (data[1] < 970.0 ? (data[5] < 20.561500549316406 ? 1.0F : 0.0F) : 0.0F);
      return pred;
   }
}
