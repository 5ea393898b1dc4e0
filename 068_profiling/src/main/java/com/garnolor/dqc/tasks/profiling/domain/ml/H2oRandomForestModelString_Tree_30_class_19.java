/*
 * Scores a small decision tree that returns 1.0 only when data[11] is 8, data[1] is below 610 and
 * data[10] is below 1.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_30_class_19 {
   static final double score0(double[] data) {
      double pred = data[11] != 8.0 ? 0.0F : (data[1] < 610.0 ? (data[10] < 1.5 ? 1.0F : 0.0F) : 0.0F);
      return pred;
   }
}
