/*
 * Scores a feature row with one fixed decision tree that mixes thresholds with category-set tests
 * on data[31], data[32] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_16 {
   static final double score0(double[] data) {
      // GRPSPLIT2 and GRPSPLIT3 are both read against data[47], but with offsets 1 and 0; for
      // example, data[6] = 3 returns 0.08467134, and data[6] = 1, data[5] = 10 and data[42] = 99
      // return -0.09566442.
      double pred = data[6] != 3.0D ? (data[5] < 4.556636333465576D ? (data[43] < 88.33705139160156D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[32]) ? -0.095652826F : -0.09565226F) : 0.06148302F) : 0.09567888F) : (data[42] < 98.89666748046875D ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? -0.09568128F : -0.09565355F) : 0.091765314F) : -0.09566442F)) : 0.08467134F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -33, -3, -41, -13, 127, -65, -73, -33, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -33, -1, -1, -1, -1, -1, -1, -17, -3, 7};
   public static final byte[] GRPSPLIT2 = new byte[]{101, 4, 68, 12, 61};
   public static final byte[] GRPSPLIT3 = new byte[]{-1, -1, -3, -1, -1, 7};
}
