/*
 * Scores one decision tree: data[4] < 569.5, data[30] < 0.589, data[8] < 13.5 or data[5] ≥ 29.45
 * each give 0.0, and otherwise data[26] and data[16] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_20_class_13 {
   static final double score0(double[] data) {
      double pred = data[4] < 569.5D?0.0F:(data[30] < 0.5888672471046448D?0.0F:(data[8] < 13.5D?0.0F:(data[5] < 29.45309066772461D?(data[26] < 0.5000000596046448D?(data[16] < 0.0312500037252903D?0.0F:1.0F):1.0F):0.0F)));
      return pred;
   }
}
