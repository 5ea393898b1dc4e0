/*
 * Runs the input row through a fixed decision tree that starts with a bitset test on data[47] and
 * then applies threshold and bitset tests to further columns. Exactly one path yields 0.95454544,
 * and every other path yields 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_67_class_9 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // A comparison with NaN is false, so a NaN in data[26] takes the right branch and yields
      // 0.0. A NaN cast to int becomes 0 before a bitset lookup.
      pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
         ? 0.0F
         : (
            data[26] < 0.0634765699505806
               ? (
                  !GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])
                     ? 0.0F
                     : (
                        data[12] < 7.5
                           ? 0.0F
                           : (data[25] < 0.0234375037252903 ? (data[51] < 0.5 ? 0.95454544F : 0.0F) : 0.0F)
                     )
               )
               : 0.0F
         );
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
