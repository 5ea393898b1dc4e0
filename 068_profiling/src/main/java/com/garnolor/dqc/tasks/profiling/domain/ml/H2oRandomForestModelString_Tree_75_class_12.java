/*
 * Returns 0.7222222 only when d[26] and d[11] are not below their cuts and d[0] is below 2188.5,
 * and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_75_class_12 {
   static final double score0(double[] d) {
      double pred;
      pred = d[26] < 0.9902344942092896 ? 0.0F : d[11] < 33.0 ? 0.0F : d[0] < 2188.5 ? 0.7222222F : 0.0F;
      return pred;
   }
}
