/*
 * Returns 1.0 only when data[8] is not below 32.5, data[89] is below 0.5, data[12] is below 4.5
 * and data[2] is not below 446.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_38_class_12 {
   static final double score0(double[] data) {
      double pred = (data[8] < 32.5D?0.0F:(data[89] < 0.5D?(data[12] < 4.5D?(data[2] < 446.5D?0.0F:1.0F):0.0F):0.0F));
      return pred;
   }
}
