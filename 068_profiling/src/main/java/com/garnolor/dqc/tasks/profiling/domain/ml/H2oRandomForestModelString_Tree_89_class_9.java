/*
 * Scores one tree, returning 1 only when data[2] is not below 809.5, data[9] is not below 36.5,
 * data[1] is below 3046, data[5] is below 36.566 and data[8] is not below 13. Otherwise it returns
 * 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_89_class_9 {
   static final double score0(double[] data) {
      double pred = data[2] < 809.5F?0.0F:(data[9] < 36.5F?0.0F:(data[1] < 3046.0F?(data[5] < 36.56636428833008?(data[8] < 13.0F?0.0F:1.0F):0.0F):0.0F));
      return pred;
   }
}
