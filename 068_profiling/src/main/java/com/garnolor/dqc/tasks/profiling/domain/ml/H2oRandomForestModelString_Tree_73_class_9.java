/*
 * Scores a two-split tree; data[5] = 30 with data[11] = 10 yields 0.61290324.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_73_class_9 {
   static final double score0(double[] data) {
      double pred = data[5] < 28.563932418823242D?0.0F:(data[11] < 21.0D?0.61290324F:0.0F);
      return pred;
   }
}
