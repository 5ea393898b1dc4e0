/*
 * data[4] at 569.5 or above gives 0.0, and below that, data[88] at 0.5 or above gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_20_class_19 {
   static final double score0(double[] data) {
      double pred = data[4] < 569.5D?(data[88] < 0.5D?0.0F:1.0F):0.0F;
      return pred;
   }
}
