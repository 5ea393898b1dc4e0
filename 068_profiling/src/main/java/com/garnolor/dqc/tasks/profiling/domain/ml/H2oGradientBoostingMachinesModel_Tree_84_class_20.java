/*
 * Returns one decision tree leaf value. Slot 59 picks between two subtrees, and each is guarded by
 * a bit-set test on a truncated level: slot 33 with offset 1, slot 35 with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_20 {
   static final double score0(double[] data) {
      // Example: slot 59 = 1 with a slot 35 level absent from GRPSPLIT1 gives 0.095653154.
      double pred = data[59] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[33])?(data[22] < 0.002255859551951289?(data[10] != 2.0?(data[42] < 99.88839721679688?-0.09565249F:-0.095652476F):(data[1] < 937.5?-0.095652424F:-0.09565319F)):-0.09565389F):0.094128214F):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[35])?0.095653154F:0.059733246F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{119, -62, 127, -41, -17, -1, -17, -1, -2, 11};
   public static final byte[] GRPSPLIT1 = new byte[]{1, -112, 2, 65, -125, -128, 4, 103, 8};
}
