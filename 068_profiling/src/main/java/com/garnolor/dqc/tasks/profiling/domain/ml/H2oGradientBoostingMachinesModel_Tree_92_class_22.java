/*
 * Returns the leaf of a fixed decision tree over one feature row, using only threshold and
 * equality tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_92_class_22 {
   static final double score0(double[] data) {
      // A NaN data[14] gives 0.09565375.
      double pred = data[14] < 0.5205078721046448D?(data[5] < 59.68450164794922D?(data[10] != 2.0D?(data[9] != 11.0D?(data[71] < 0.5D?-0.095652215F:-0.09565224F):(data[2] < 223.5D?-0.09565241F:-0.09565219F)):(data[37] < 915.5D?-0.09565228F:-0.09565242F)):0.091694094F):0.09565375F;
      return pred;
   }
}
