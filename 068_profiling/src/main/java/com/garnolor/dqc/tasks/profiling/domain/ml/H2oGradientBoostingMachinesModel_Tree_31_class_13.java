/*
 * Scores one row with a decision tree of equality, threshold and data[31] set tests, and returns
 * the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_13 {
   static final double score0(double[] data) {
      // A data[8] of exactly 17 leaves only data[30] to choose: below 0.6289063 it gives
      // 0.07463582, otherwise 0.046174463. Any NaN there also gives 0.046174463.
      return data[8] != 17.0D ? (data[10] != 2.0D ? (data[42] < 99.90406799316406D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? -0.09577331F : -0.09570175F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? -0.09566615F : -0.09566105F)) : -0.095785215F) : (data[37] < 937.5D ? -0.09571599F : -0.095797755F)) : (data[30] < 0.6289063096046448D ? 0.07463582F : 0.046174463F);
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;

   static {
      GRPSPLIT0 = new byte[]{-3, -27, -25, -9, -2, -1, -1, -1, -1, -2, 3};
      GRPSPLIT1 = new byte[]{53, -4, -75, -46, 15, -96, -97, 90, -121, 31, 2};
   }
}
