/*
 * Walks a fixed decision tree over one feature row and widens the float leaf to double. Two
 * different bit sets test (int)data[47], on separate branches split by data[16] at
 * 0.0507812574505806.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_13 {
   static final double score0(double[] data) {
      // Example: data[10] 0, data[71] 0, data[16] 0.06 and a GRPSPLIT1 hit give 0.09109189.
      double pred = data[10] != 2.0D?(data[71] < 0.5D?(data[16] < 0.0507812574505806D?(data[41] < 22.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?-0.09565219F:-0.09565221F):(data[39] < 97.5D?-0.09565225F:-0.0956522F)):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?-0.09565242F:(data[16] < 0.06610576808452606D?0.09109189F:0.046846002F))):(data[41] < 19.0D?-0.0956524F:(data[4] < 956.5D?-0.0956522F:(data[9] != 11.0D?-0.09565218F:-0.09565218F)))):(data[39] < 7.0D?-0.09565239F:-0.095652245F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-73, (byte)-1, (byte)-1, (byte)-1, (byte)27};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
