/*
 * Returns 1 only when data[5] is not below 28.5639, data[8] is below 21 and data[28] is below
 * 0.4805. Every other row scores 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_35_class_9 {
   static final double score0(double[] data) {
      double pred = data[5] < 28.563932418823242D?0.0F:(data[8] < 21.0D?(data[28] < 0.4804688096046448D?1.0F:0.0F):0.0F);
      return pred;
   }
}
