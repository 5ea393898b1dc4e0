/*
 * Returns 1.0 only when data[8] is 8 and data[88] is not below 0.5; otherwise 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_37_class_19 {
   static final double score0(double[] data) {
      double pred = (data[8] != 8.0D?0.0F:(data[88] < 0.5D?0.0F:1.0F));
      return pred;
   }
}
