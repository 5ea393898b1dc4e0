/*
 * Evaluates a small decision tree on data[5], data[42], data[3], data[60] and data[27], returning
 * 0, 1 or 0.003690037 widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_13_class_16 {
   static final double score0(double[] data) {
      double pred = (double)(data[5] < 4.556636333465576D?(data[42] < 91.48506164550781D?(data[3] < 347.5D?(data[60] < 0.5D?(data[27] < 0.5000000596046448D?0.0F:1.0F):0.0F):1.0F):1.0F):0.003690037F);
      return pred;
   }
}
