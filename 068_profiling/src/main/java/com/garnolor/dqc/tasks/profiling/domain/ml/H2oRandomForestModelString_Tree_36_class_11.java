/*
 * Returns 0.7297297 only when data[28] and data[2] are not below 0.9902 and 892.5, data[11] is
 * below 11 and data[68] is below 0.5. Otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_36_class_11 {
   static final double score0(double[] data) {
      double pred = data[28] < 0.9902344942092896D?0.0F:(data[11] < 11.0D?(data[68] < 0.5D?(data[2] < 892.5D?0.0F:0.7297297F):0.0F):0.0F);
      return pred;
   }
}
