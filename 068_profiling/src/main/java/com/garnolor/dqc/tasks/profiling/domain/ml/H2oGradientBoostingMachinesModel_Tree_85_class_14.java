/*
 * Returns a tree leaf value. Slot 8 equal to exactly 7.0 returns 0.008632523; other rows branch on
 * slot 47 against GRPSPLIT0 and GRPSPLIT2, and on slot 31 against GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_85_class_14 {
   static final double score0(double[] data) {
      // GRPSPLIT1 is read with offset 2, so 2 is subtracted from the slot 31 level before its bit
      // is tested.
      double pred = data[8] != 7.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[39] < 9.5?(!GenModel.bitSetContains(GRPSPLIT1, 2, (int)data[31])?-0.0959638F:-0.0956524F):0.01946475F):(data[4] < 6390.5?(data[41] < 56.5?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.0172159F:0.086252935F):0.060022004F):-0.095720574F)):0.008632523F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -65, -2, -1, 31};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, 111, -25, -1, -9, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 32, 0};
}
