/*
 * Scores one decision tree: data[37] below 576.5, or data[28] below about 0.80, gives 0.0, while
 * data[68] at 0.5 or above gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_1_class_7 {
   static final double score0(double[] data) {
      double pred = data[37] < 576.5D?0.0F:(data[28] < 0.8007813692092896D?0.0F:(data[68] < 0.5D?(data[7] < 1.5446579456329346D?(data[39] < 33.5D?0.0F:(data[2] < 2678.5D?1.0F:0.0F)):1.0F):1.0F));
      return pred;
   }
}
