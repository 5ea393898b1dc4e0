/*
 * Scores one decision tree: data[4] below 569.5, or data[30] below about 0.998, gives 0.0, and
 * then data[8] at 9.5 picks one of two small subtrees.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_20_class_11 {
   static final double score0(double[] data) {
      double pred = data[4] < 569.5D?0.0F:(data[30] < 0.9980469942092896D?0.0F:(data[8] < 9.5D?(data[37] < 937.5D?0.0F:(data[10] < 1.5D?(data[39] < 65.5D?1.0F:0.0F):0.0F)):(data[25] < 0.5000000596046448D?(data[53] < 0.5D?(data[28] < 0.5000000596046448D?0.0F:1.0F):0.0F):0.0F)));
      return pred;
   }
}
