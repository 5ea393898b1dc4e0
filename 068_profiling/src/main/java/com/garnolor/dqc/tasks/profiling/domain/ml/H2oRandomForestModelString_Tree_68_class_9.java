/*
 * Returns 1.0 only when data[5] lies in [28.5639, 30.2884) and data[50] < 0.5. Every other row
 * returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_68_class_9 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      pred = data[5] < 28.563932418823242 ? 0.0F : (data[5] < 30.288414001464844 ? (data[50] < 0.5 ? 1.0F : 0.0F) : 0.0F);
      return pred;
   }
}
