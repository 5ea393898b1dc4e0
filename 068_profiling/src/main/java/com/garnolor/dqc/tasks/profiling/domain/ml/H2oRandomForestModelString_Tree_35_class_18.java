/*
 * A tree of threshold tests only, returning 0 or 1. A data[5] of 8.113 or more, or NaN, yields 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_35_class_18 {
   static final double score0(double[] data) {
      double pred = data[5] < 8.113272666931152D?(data[8] < 5.0D?(data[16] < 0.003906250465661287D?0.0F:(data[12] < 1.5D?0.0F:1.0F)):(data[37] < 235.5D?0.0F:(data[28] < 0.5000000596046448D?1.0F:0.0F))):0.0F;
      return pred;
   }
}
