/*
 * Walks a fixed decision tree over one feature row and returns the float leaf as a double. Its
 * bit-set lookups on (int)data[47] and (int)data[48] lie only in the branch where data[10] differs
 * from 2.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_10 {
   static final double score0(double[] data) {
      // Example: data[10] 0, data[26] 0.5 and data[1] 100 give 0.068330646.
      double pred = data[10] != 2.0D?(data[26] < 0.1845703423023224D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[9] != 11.0D?(data[9] < 49.5D?-0.09565224F:-0.0956523F):(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[48])?-0.095652424F:-0.09565218F)):(data[50] < 0.5D?0.024542654F:-0.09565218F)):(data[1] < 222.5D?0.068330646F:(data[30] < 0.6202446222305298D?(data[4] < 989.5D?-0.095652275F:-0.09565218F):0.06938919F))):(data[39] < 7.0D?-0.095652655F:-0.095652245F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-1};
}
