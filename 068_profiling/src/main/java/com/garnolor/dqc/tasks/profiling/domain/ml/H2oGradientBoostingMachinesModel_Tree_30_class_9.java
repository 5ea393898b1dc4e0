/*
 * Scores one row with a decision tree of equality, threshold and data[31] set tests, and returns
 * the float leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_9 {
   static final double score0(double[] data) {
      // A data[6] of exactly 29 returns 0.09608346 at once, while NaN counts as unequal and
      // descends. When data[10] equals 2, only data[37] < 937.5 picks between the two leaves.
      return data[6] != 29.0D ? (data[10] != 2.0D ? (data[42] < 99.90406799316406D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? -0.09579082F : -0.09570864F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? -0.09566896F : -0.09566291F)) : -0.09580567F) : (data[37] < 937.5D ? -0.09572687F : -0.09581633F)) : 0.09608346F;
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;

   static {
      GRPSPLIT0 = new byte[]{-3, -25, -25, -9, -2, -1, -1, -1, -1, -2, 3};
      GRPSPLIT1 = new byte[]{53, -4, -75, -46, 15, -96, -97, 90, -121, 31, 2};
   }
}
