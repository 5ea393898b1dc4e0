/*
 * Walks a small decision tree on d[63], d[1], d[39] and d[64], returning 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_74_class_5 {
   static final double score0(double[] d) {
      double pred;
      pred = d[63] < 0.5 ? d[1] < 997.5 ? 0.0F : d[39] < 5.5 ? d[64] < 0.5 ? 0.0F : 1.0F : 0.0F : 1.0F;
      return pred;
   }
}
