/*
 * Returns a leaf value from threshold and equality tests only, with no category bit sets, and
 * data[14] at or above 0.5205 gives 0.095696196.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_58_class_22 {
   static final double score0(double[] data) {
      double pred = data[14] < 0.5205078721046448?(data[5] < 59.68450164794922?(data[10] != 2.0?(data[9] != 10.0?(data[71] < 0.5?-0.09565482F:-0.095657684F):(data[75] < 0.5?-0.095655836F:-0.095652506F)):(data[2] < 892.5?-0.09565545F:-0.09565908F)):0.09481061F):0.095696196F;
      return pred;
   }
}
