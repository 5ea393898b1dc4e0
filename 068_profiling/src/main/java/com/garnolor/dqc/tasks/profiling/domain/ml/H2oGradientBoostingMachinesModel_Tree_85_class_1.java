/*
 * Returns a tree leaf value. Slot 6 equal to exactly 10.0 returns 0.03599965; otherwise the slot
 * 48 level is checked against GRPSPLIT0 and thresholds on slots 55, 10 and 2 choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_1 {
   static final double score0(double[] data) {
      double pred = data[6] != 10.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(data[55] < 0.5?(data[10] != 2.0?(data[2] < 223.5?-0.09566299F:0.022255933F):-0.09565699F):-0.095657215F):0.091452286F):0.03599965F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{32, 16, -119, -34};
}
