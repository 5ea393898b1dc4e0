/*
 * Scores a row with one decision tree written as a single nested conditional. It returns
 * 0.0015360983 whenever data[30] is below its first threshold.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_72_class_18 {
   static final double score0(double[] data) {
      return data[30] < 0.8818360567092896D?0.0015360983F:(data[79] < 0.5D?(data[8] < 9.5D?(data[16] < 0.01171875186264515D?(data[39] < 89.5D?(data[10] == 1.0D?0.0F:1.0F):(data[3] < 109.0D?1.0F:0.0F)):(data[5] < 4.222393989562988D?0.0F:(data[50] < 0.5D?(data[23] < 0.5000000596046448D?1.0F:0.0F):0.0F))):0.0F):1.0F);
   }
}
