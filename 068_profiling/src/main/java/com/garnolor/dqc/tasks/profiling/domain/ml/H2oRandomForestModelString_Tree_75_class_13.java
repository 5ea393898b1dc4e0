/*
 * Walks a small decision tree split on d[26], then either on d[11], d[29] and d[16] or on d[9],
 * returning 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_75_class_13 {
   static final double score0(double[] d) {
      double pred;
      pred = d[26] < 0.9902344942092896 ? d[11] < 17.0 ? 0.0F : d[29] < 0.4355469346046448 ? d[16] < 0.0273437537252903 ? 0.0F : 1.0F : 0.0F : d[9] < 20.0 ? 1.0F : 0.0F;
      return pred;
   }
}
