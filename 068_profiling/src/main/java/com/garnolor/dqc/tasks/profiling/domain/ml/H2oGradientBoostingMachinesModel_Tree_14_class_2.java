/*
 * Scores a row with one fixed decision tree whose root is an exact-equality test on data[6],
 * followed by category memberships and numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_2 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // Only data[6] exactly 9.0 returns 0.09482215. Any other value, NaN included since NaN !=
      // 9.0 is true, enters the left subtree. From there, a data[32] code outside GRPSPLIT0 ends
      // at -0.10362978. Otherwise data[12] < 2.5 chooses between the category branch and the
      // data[7] and data[6] thresholds.
      pred = data[6] != 9.0F?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32])?-0.10362978F:(data[12] < 2.5F?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[2] < 780.5F?-0.09773302F:-0.096635684F):(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])?-0.09634383F:-0.09597662F)):(data[7] < 1.5446579456329346F?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[48])?0.06828065F:0.15442242F):(data[6] < 14.5F?-0.10481719F:-0.09851669F)))):0.09482215F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-35, -65, -2, -61, -49, -33, -11, -33, -5, -43, 31};
   public static final byte[] GRPSPLIT1 = new byte[]{127, -1, -9, -2, -2, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -9, -17, -1, -1, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT3 = new byte[]{1, -126, 0, 0};
}
