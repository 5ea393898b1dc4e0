/*
 * Walks a fixed decision tree and returns the leaf reached, splitting first on data[1] at 111.5.
 * The lower branch tests data[31] and data[32] codes against three bit sets. The upper branch
 * tests data[43] and then three bit sets on data[47] in sequence, and one of its paths ends at
 * 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_17 {
   static final double score0(double[] data) {
      // Example: data[1]=105 skips every bit-set test and returns 0.05244892, because it is not
      // below 99.5; in the upper branch, data[43] at or above 99.90235 returns -0.07780906.
      double pred = data[1] < 111.5?(data[1] < 99.5?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?-0.0956966F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32])?-0.09565272F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])?-0.095652334F:-0.095652394F))):0.05244892F):(data[43] < 99.90235137939453?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47])?-0.053625073F:-0.09565421F):0.0F):(data[5] < 16.210922241210938?0.08818178F:-0.09565293F)):-0.07780906F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-103, (byte)-28, (byte)-25, (byte)-10, (byte)-6, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)3};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-13, (byte)125, (byte)-10, (byte)-16, (byte)-33, (byte)109, (byte)-15, (byte)63, (byte)31, (byte)105, (byte)15};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-1, (byte)-2, (byte)-39, (byte)55, (byte)-16, (byte)-1, (byte)-21, (byte)-6, (byte)77, (byte)1};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)18, (byte)32, (byte)3, (byte)0};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)18, (byte)32, (byte)2, (byte)0};
   public static final byte[] GRPSPLIT5 = new byte[]{(byte)8, (byte)16, (byte)1, (byte)0};
}
