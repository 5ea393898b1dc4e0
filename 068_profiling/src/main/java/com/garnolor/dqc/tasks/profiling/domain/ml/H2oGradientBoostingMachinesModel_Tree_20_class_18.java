/*
 * Scores one fixed decision tree whose root tests feature 49 against GRPSPLIT0 with offset 2,
 * returning 0.099788 for members.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_18 {
   static final double score0(double[] fdata) {
      // Example: a non-member with fdata[39]=120 is not below 108.0 but is below 150.5, returning
      // 0.08215002.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 2, (int)fdata[49])?(fdata[39] < 108.0D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[47])?-0.102635495F:(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)fdata[47])?(fdata[43] < 99.77679443359375D?-0.09603689F:-0.09677272F):0.06453009F)):(fdata[39] < 150.5D?0.08215002F:-0.0960269F)):0.099788F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-111, (byte)2, (byte)0, (byte)72};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)127, (byte)123, (byte)-3, (byte)-1, (byte)-1, (byte)31};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)65, (byte)107, (byte)65, (byte)0, (byte)5, (byte)4};
}
