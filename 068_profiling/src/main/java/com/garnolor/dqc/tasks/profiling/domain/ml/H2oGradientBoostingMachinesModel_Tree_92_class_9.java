/*
 * Returns the leaf of a fixed decision tree over one feature row, using threshold and equality
 * tests only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_92_class_9 {
   static final double score0(double[] data) {
      // A data[6] of exactly 29.0 returns 0.09565233.
      double pred = data[6] != 29.0D?(data[10] != 2.0D?(data[71] < 0.5D?(data[41] < 25.5D?(data[43] < 99.77679443359375D?-0.095652215F:-0.09565219F):(data[39] < 97.5D?-0.09565225F:-0.09565221F)):(data[41] < 21.5D?-0.09565242F:(data[1] < 234.5D?-0.0956522F:-0.09565218F))):(data[37] < 937.5D?-0.09565228F:-0.09565242F)):0.09565233F;
      return pred;
   }
}
