/*
 * Thresholds column 88 at 0.5: values below give 0, and all others, NaN included, give 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_16_class_19 {
   static final double score0(double[] data) {
      double pred = data[88] < 0.5F ? 0.0F : 1.0F;
      return pred;
   }
}
