/*
 * Returns 1 when data[6] is exactly 39 and data[1] is not below 555, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_74_class_12 {
   static final double score0(double[] data) {
      double pred = data[6] != 39.0D?0.0F:(data[1] < 555.0D?0.0F:1.0F);
      return pred;
   }
}
