/*
 * Returns the leaf of a fixed decision tree over one feature row, using threshold and equality
 * tests only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_93_class_12 {
   static final double score0(double[] data) {
      // Example: data[10] 0, data[37] 800, data[8] 40 and data[3] 50 give 0.08836866.
      double pred = data[10] != 2.0D?(data[37] < 703.5D?(data[26] < 0.7597657442092896D?(data[71] < 0.5D?(data[41] < 17.5D?-0.095652215F:-0.095652245F):(data[41] < 34.5D?-0.09565237F:-0.095652185F)):-0.09565278F):(data[8] < 33.5D?(data[2] < 4988.5D?(data[5] < 26.540517807006836D?-0.09565218F:0.05201037F):-0.09565219F):(data[3] < 38.5D?0.032892585F:0.08836866F))):(data[39] < 7.0D?-0.09565238F:-0.095652245F);
      return pred;
   }
}
