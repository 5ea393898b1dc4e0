/*
 * Returns the leaf of a fixed decision tree for one feature row, and only an exact data[6] of 29.0
 * reaches the single positive leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_9 {
   static final double score0(double[] data) {
      double pred;
      // Any other data[6], including NaN, enters a subtree whose leaves all lie near -0.0957.
      if (data[6] != 29.0) {
         if (data[10] != 2.0) {
            // A data[43] of 99.888 or more, or a NaN, takes the -0.09567 leaf.
            if (data[43] < 99.88839721679688) {
               if (data[39] < 9.5) {
                  // Looked up with offset 4; the two leaves here differ only in the fifth
                  // significant digit.
                  if (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[31])) {
                     pred = -0.0956641F;
                  } else {
                     pred = -0.09565275F;
                  }
               } else if (data[29] < 0.0859375149011612) {
                  pred = -0.09565503F;
               } else {
                  pred = -0.09566497F;
               }
            } else {
               pred = -0.09566573F;
            }
         } else if (data[37] < 937.5) {
            pred = -0.09565931F;
         } else {
            pred = -0.095672995F;
         }
      } else {
         pred = 0.095674984F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, 92, -23, -34, -1, -1, -23, -9, -8, 127};
}
