/*
 * Gives 1.0 only when data[4] ≥ 569.5, data[9] is in [36.5, 79.5), data[8] ≥ 33.5, data[0] < 6422
 * and data[25] < 0.0156, and gives 0.0 for every other row.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_20_class_12 {
   static final double score0(double[] data) {
      double pred = data[4] < 569.5D?0.0F:(data[9] < 36.5D?0.0F:(data[8] < 33.5D?0.0F:(data[0] < 6422.0D?(data[25] < 0.01562500186264515D?(data[9] < 79.5D?1.0F:0.0F):0.0F):0.0F)));
      return pred;
   }
}
