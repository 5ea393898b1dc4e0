/*
 * Returns 1 only when data[8] equals 17, data[9] is below 24 and data[16] is at least
 * 0.0273437537. Every other row gets 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_12_class_13 {
   static final double score0(double[] data) {
      // A NaN in data[8] counts as unequal to 17, so it scores 0.
      double pred = data[8] != 17.0D?0.0F:(data[9] < 24.0D?(data[16] < 0.0273437537252903D?0.0F:1.0F):0.0F);
      return pred;
   }
}
