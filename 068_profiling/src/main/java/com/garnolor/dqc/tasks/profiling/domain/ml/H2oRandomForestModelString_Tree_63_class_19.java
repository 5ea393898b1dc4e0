/*
 * Returns 1.0 when data[88] is at least 0.5 or NaN, else 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_63_class_19 {
   static final double score0(double[] data) {
      double pred = (double)(data[88] < 0.5D ? 0.0F : 1.0F);
      return pred;
   }
}
