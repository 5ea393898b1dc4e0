/*
 * Walks a fixed binary decision tree over the feature array d and returns the float leaf it
 * reaches, widened to double. The tree reads only d and the two static bit sets, so calls share no
 * changing state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_39_class_11 {
   static final double score0(double[] d) {
      double pred;
      if(d[3] < 173.5) {
         // GenModel.bitSetContains subtracts the middle argument from the integer-cast code and
         // tests that bit in the array. Here a d[47] code found in GRPSPLIT0 returns 0.09607944 at
         // once, and a d[10] of exactly 2.0 moves the test to d[37].
         pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)d[47])?(d[10] != 2.0D?(d[43] < 99.88839721679688D?(d[5] < 15.226545333862305D?-0.09569746F:-0.09566525F):-0.09573883F):(d[37] < 937.5D?-0.09567401F:-0.09574234F)):0.09607944F;
      } else {
         // A NaN in d[30] fails every less-than test, so it lands on the -0.09810746 leaf.
         pred = d[30] < 0.9980469942092896D?(d[1] < 203.5D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)d[31])?(d[1] < 131.5D?-0.09566814F:-0.09565568F):-0.09565481F):-0.095667526F):-0.09810746F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)127, (byte)-1, (byte)-33, (byte)-1, (byte)127, (byte)-65, (byte)-9, (byte)-1, (byte)1};
}
