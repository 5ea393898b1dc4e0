/*
 * Scores a decision tree over d whose root is a category test of d[48] against GRPSPLIT0. A hit
 * returns 0.20757762. A miss splits on d[7] twice, then on d[31] and d[47] sets or on d[37].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_3_class_0 {
   static final double score0(double[] d) {
      double pred;
      if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[48])) {
         // For d[7] from 2.0426 up to 3.1884 the result is -0.10772161. For example, d[7]=4 with
         // d[37]=500 returns 0.37687236. GRPSPLIT1 reads d[31] at offset 1 and GRPSPLIT3 reads it
         // at offset 0.
         pred = d[7] < 3.1884660720825195D?(d[7] < 2.0426111221313477D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)d[47])?-0.098754585F:-0.098243356F):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)d[31])?-0.09792787F:-0.097645365F)):-0.10772161F):(d[37] < 820.5D?0.37687236F:-0.09938403F);
      } else {
         pred = 0.20757762F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-32, (byte)0, (byte)35, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-17, (byte)-1, (byte)-34, (byte)-2, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-2, (byte)2};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)63, (byte)-1, (byte)-73, (byte)126, (byte)-2, (byte)31};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)53, (byte)-20, (byte)32, (byte)-46, (byte)31, (byte)-60, (byte)15, (byte)74, (byte)-114, (byte)27, (byte)2};
}
