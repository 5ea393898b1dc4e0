/*
 * Returns 1.0 only when d[6] equals exactly 29.0, and 0.0 otherwise, including for NaN.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_74_class_9 {
   static final double score0(double[] d) {
      double pred;
      pred = d[6] != 29.0 ? 0.0F : 1.0F;
      return pred;
   }
}
