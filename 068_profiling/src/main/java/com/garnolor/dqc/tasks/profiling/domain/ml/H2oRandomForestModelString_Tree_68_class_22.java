/*
 * Returns 1.0 when data[89] >= 0.5 or is NaN. Otherwise data[39] < 202 selects a test on data[90];
 * failing that, data[2] < 251 gives 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_68_class_22 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      pred = data[89] < 0.5 ? (data[39] < 202.0 ? (data[90] < 0.5 ? 0.0F : 1.0F) : (data[2] < 251.0 ? 1.0F : 0.0F)) : 1.0F;
      return pred;
   }
}
