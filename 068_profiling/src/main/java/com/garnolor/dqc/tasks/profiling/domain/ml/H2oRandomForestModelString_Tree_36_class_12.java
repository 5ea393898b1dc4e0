/*
 * Returns 0.5 when data[28] is not below 0.9902 and data[11] is not below 33, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_36_class_12 {
   static final double score0(double[] data) {
      double pred = data[28] < 0.9902344942092896D?0.0F:(data[11] < 33.0D?0.0F:0.5F);
      return pred;
   }
}
