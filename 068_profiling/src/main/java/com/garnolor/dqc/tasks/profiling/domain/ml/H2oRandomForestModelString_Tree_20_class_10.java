/*
 * Scores one decision tree where data[4] at 569.5 or above gives 0.0, and data[4] is tested again
 * against 288.5 inside the data[9] ≥ 36.5 branch.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_20_class_10 {
   static final double score0(double[] data) {
      double pred = data[4] < 569.5D?(data[9] < 36.5D?(data[2] < 111.5D?0.0F:(data[71] < 0.5D?(data[1] < 154.0D?(data[25] < 0.0937500074505806D?1.0F:0.0F):0.0F):0.0F)):(data[25] < 0.003906250465661287D?(data[23] < 0.8867188692092896D?(data[7] < 1.294172763824463D?(data[4] < 288.5D?1.0F:0.0F):0.0F):0.0F):0.0F)):0.0F;
      return pred;
   }
}
