/*
 * Returns 1.0 only for data[5] in [9.6311, 9.8916) with data[12] < 2.5. Every other row, including
 * one with NaN in data[5], gets 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_68_class_19 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      pred = data[5] < 9.89159107208252 ? (data[5] < 9.631094932556152 ? 0.0F : (data[12] < 2.5 ? 1.0F : 0.0F)) : 0.0F;
      return pred;
   }
}
