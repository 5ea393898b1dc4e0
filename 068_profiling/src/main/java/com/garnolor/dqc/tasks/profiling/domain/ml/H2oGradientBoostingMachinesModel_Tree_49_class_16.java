/*
 * Picks one leaf of a fixed decision tree for a feature row, from an exact test on data[6],
 * thresholds on data[5], data[43] and data[42], and set tests on data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_16 {
   static final double score0(double[] data) {
      double pred;
      // Only a data[6] of exactly 3.0 takes the else branch and its 0.0935 leaf.
      if (data[6] != 3.0) {
         if (data[5] < 4.556636333465576) {
            // A data[43] of 88.34 or more, or a NaN, gives the positive leaf 0.0959.
            if (!(data[43] < 88.33705139160156)) {
               pred = 0.095924504F;
            } else if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])) {
               if (data[36] < 227.5) {
                  pred = -0.09565647F;
               } else {
                  pred = -0.09565322F;
               }
            } else {
               pred = 0.059656885F;
            }
         } else if (!(data[42] < 98.89666748046875)) {
            pred = -0.09578096F;
         } else if (!GenModel.bitSetContains(GRPSPLIT1, 6, (int)data[47])) {
            if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) {
               pred = -0.095945194F;
            } else {
               pred = -0.09566321F;
            }
         } else {
            pred = 0.09090735F;
         }
      } else {
         pred = 0.09345127F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -97, -1, -9, -5, 127, -65, -9, -33, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{39, 32, 66, 56, 8};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -3, -1, -1, 7};
}
