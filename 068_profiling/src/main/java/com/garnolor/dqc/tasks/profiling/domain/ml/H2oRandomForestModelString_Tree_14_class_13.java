/*
 * Returns 1 only when data[16] ≥ 0.0493, data[5] < 17.00 and data[30] < 0.762; otherwise 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_13 {
   static final double score0(double[] data) {
      double pred = (double)(data[16] < 0.0493164137005806D?0.0F:(data[5] < 17.004863739013672D?(data[30] < 0.7617188692092896D?1.0F:0.0F):0.0F));
      return pred;
   }
}
