/*
 * Returns the leaf of a fixed decision tree over one feature row, using threshold tests only.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_92_class_6 {
   static final double score0(double[] data) {
      // data[10] 1 with data[21] 0.9 gives 0.095654935.
      double pred = data[10] < 1.5D?(data[21] < 0.8857423067092896D?(data[21] < 0.3321533799171448D?(data[37] < 4995.0D?(data[71] < 0.5D?-0.09565223F:-0.095652364F):-0.09565236F):-0.09565467F):0.095654935F):(data[28] < 0.8554688692092896D?(data[12] < 3.0D?-0.09565237F:-0.09565218F):-0.09565349F);
      return pred;
   }
}
