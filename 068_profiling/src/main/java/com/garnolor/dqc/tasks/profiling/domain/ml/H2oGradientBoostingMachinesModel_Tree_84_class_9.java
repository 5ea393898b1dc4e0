/*
 * Returns the leaf of a numeric tree. Any slot 6 value other than exactly 29.0, NaN included,
 * enters the deeper subtree, while 29.0 returns 0.09565248.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_84_class_9 {
   static final double score0(double[] data) {
      double pred = data[6] != 29.0?(data[10] != 2.0?(data[71] < 0.5?(data[41] < 25.5?(data[43] < 99.77679443359375?-0.09565228F:-0.09565224F):(data[39] < 97.5?-0.09565236F:-0.09565229F)):(data[41] < 21.5?-0.09565278F:(data[1] < 234.5?-0.09565224F:-0.09565219F))):(data[37] < 937.5?-0.095652424F:-0.09565273F)):0.09565248F;
      return pred;
   }
}
