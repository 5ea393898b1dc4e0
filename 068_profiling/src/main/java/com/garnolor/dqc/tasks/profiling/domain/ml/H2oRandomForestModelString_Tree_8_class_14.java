/*
 * Scores one tree that splits data[39] three ways, at 25.5 and 41.5, before finer tests. Leaves
 * are 0, 0.88 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_8_class_14 {
   static final double score0(double[] data) {
      // For example, data[39]=30, data[42]=50 and data[5]=10 reach the 0.88 leaf.
      double pred = data[39] < 25.5F?(data[37] < 956.5F?0.0F:(data[23] < 0.003906250465661287?(data[30] < 0.2890625298023224?(data[2] < 3014.0F?(data[39] < 12.5F?0.0F:1.0F):0.0F):0.0F):0.0F)):(data[39] < 41.5F?(data[42] < 93.85964965820312?(data[5] < 68.57608795166016?0.88F:0.0F):0.0F):(data[2] < 1395.0F?0.0F:(data[37] < 1717.5F?1.0F:0.0F)));
      return pred;
   }
}
