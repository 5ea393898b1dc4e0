/*
 * Scores a small threshold tree; data[53] = 0 with data[1] = 100 returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_74_class_1 {
   static final double score0(double[] data) {
      double pred = data[53] < 0.5D?(data[1] < 499.5D?0.0F:(data[39] < 5.5D?(data[37] < 547.5D?0.4F:0.0F):0.0F)):1.0F;
      return pred;
   }
}
