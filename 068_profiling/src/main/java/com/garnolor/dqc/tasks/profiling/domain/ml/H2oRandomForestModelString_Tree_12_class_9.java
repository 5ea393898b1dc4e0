/*
 * Returns 1 only when data[8] equals 18 and data[9] is at least 35, and 0 otherwise. A NaN data[8]
 * scores 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_12_class_9 {
   static final double score0(double[] data) {
      double pred = data[8] != 18.0D?0.0F:(data[9] < 35.0D?0.0F:1.0F);
      return pred;
   }
}
