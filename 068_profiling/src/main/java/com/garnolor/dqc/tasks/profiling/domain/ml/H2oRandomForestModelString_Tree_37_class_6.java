/*
 * Returns 0.0 unless data[5] is not below 20.5615, data[28] is not below 0.9902 and data[6] is
 * below 29.5. Past those gates, data[25], data[1], data[65] and data[12] choose between 1.0 and
 * 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_37_class_6 {
   static final double score0(double[] data) {
      double pred = (data[5] < 20.561500549316406D?0.0F:(data[28] < 0.9902344942092896D?0.0F:(data[6] < 29.5D?(data[25] < 0.007812500931322575D?(data[1] < 176.5D?1.0F:0.0F):(data[65] < 0.5D?(data[12] < 3.0D?1.0F:0.0F):1.0F)):0.0F)));
      return pred;
   }
}
