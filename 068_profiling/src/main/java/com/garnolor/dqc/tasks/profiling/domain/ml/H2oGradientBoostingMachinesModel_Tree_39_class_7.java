/*
 * Scores a decision tree over d split first on whether d[12] is exactly 3.0. Both sides use
 * category sets on d[47], and the branches also test d[31] or d[35] sets with varying offsets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_7 {
   static final double score0(double[] d) {
      double pred;
      if(d[12] != 3.0D) {
         // GRPSPLIT0 is read at offset 2 and GRPSPLIT1 at offset 1. A d[47] hit with d[50] below
         // 0.5 gives 0.0619594, and a d[50] at or above 0.5 gives -0.09565661.
         pred = !GenModel.bitSetContains(GRPSPLIT0, 2, (int)d[47])?(d[10] != 2.0D?(d[37] < 4995.0D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[31])?-0.09568933F:-0.095655516F):-0.09590288F):-0.09570484F):(d[50] < 0.5D?0.0619594F:-0.09565661F);
      } else {
         // For d[12]=3.0, a d[47] hit in GRPSPLIT2 returns 0.091156505. A miss defers to the d[35]
         // set at offset 1.
         pred = !GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[47])?(!GenModel.bitSetContains(GRPSPLIT3, 1, (int)d[35])?-0.09568894F:-0.09565514F):0.091156505F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)67, (byte)32, (byte)52, (byte)-22, (byte)-80, (byte)2};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-27, (byte)111, (byte)-65, (byte)-16, (byte)-33, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)3};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0, (byte)1};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)1};
}
