/*
 * Returns a tree leaf value for one row. The root tests the truncated level in slot 47 against
 * GRPSPLIT0, and a hit returns 0.04684653 at once without reading any other slot.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_18 {
   static final double score0(double[] data) {
      // GRPSPLIT2 is read with offset 1, so 1 is subtracted from the level in slot 48 before its
      // bit is looked up; the other two sets use offset 0.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[16] < 0.01367187686264515?(data[42] < 99.90406799316406?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[48])?-0.09565384F:0.03126813F):(data[39] < 33.5?-0.07696655F:-0.095652685F)):-0.09565313F):(data[6] < 9.5?0.09366661F:(data[16] < 0.08735040575265884?-0.095652185F:-0.09565323F))):0.04684653F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 20, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, -3, -2, -1, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -9, -1, -1};
}
