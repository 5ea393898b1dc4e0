/*
 * A tree of two tests: it returns 1 only when data[5] is below 9.8916 and data[88] is not below
 * 0.5, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_35_class_19 {
   static final double score0(double[] data) {
      double pred = data[5] < 9.89159107208252D?(data[88] < 0.5D?0.0F:1.0F):0.0F;
      return pred;
   }
}
