/*
 * A tree of threshold tests only, returning 0 or 1. A data[54] or data[52] of 0.5 or above returns
 * 1 immediately.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_36_class_1 {
   static final double score0(double[] data) {
      double pred = data[54] < 0.5D?(data[52] < 0.5D?(data[2] < 111.5D?(data[30] < 0.9921876192092896D?0.0F:(data[2] < 70.0D?0.0F:(data[25] < 0.2812500298023224D?0.0F:1.0F))):0.0F):1.0F):1.0F;
      return pred;
   }
}
