/*
 * Scores a numeric row through one fixed decision tree. Three category sets are tested: one on
 * data[31] and two in sequence on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_16 {
   static final double score0(double[] data) {
      // data[6] exactly 3.0 returns 0.094362676 at once. Further down, a data[47] value in
      // GRPSPLIT1 returns 0.09196379. Otherwise GRPSPLIT2, tested on that same value, picks
      // between two negative leaves.
      double pred = data[6] != 3.0?(data[5] < 4.556636333465576?(data[43] < 88.33705139160156?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?-0.09565851F:0.053893074F):0.09607913F):(data[42] < 98.89666748046875?(!GenModel.bitSetContains(GRPSPLIT1, 2, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.096170194F:-0.095670424F):0.09196379F):-0.09584835F)):0.094362676F;
      return pred;
   }

   /**
    * Offsets: GRPSPLIT0 uses 1 on data[31], GRPSPLIT1 uses 2 and GRPSPLIT2 uses 0, both on
    * data[47].
    */
   public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -33, -3, -41, -13, 127, -65, -73, -1, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{113, 2, 34, -122, -124};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -3, -1, -1, 7};
}
