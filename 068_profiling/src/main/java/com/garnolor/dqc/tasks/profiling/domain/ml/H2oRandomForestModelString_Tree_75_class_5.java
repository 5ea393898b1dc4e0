/*
 * Scores a row with a fixed decision tree that returns 0.0, about 0.4286 or 1.0. After the
 * data[26], data[11], data[9] and data[50] gates, two category lookups run in order. A data[49]
 * code in GRPSPLIT0 scores 1.0 outright; only codes outside it are checked against GRPSPLIT1 using
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_5 {
   static final double score0(double[] data) {
      double pred;
      if (data[26] < 0.0634765699505806D) {
         if (data[11] < 13.0D) {
            pred = 0.0F;
         } else if (data[9] < 22.5D) {
            if (data[50] < 0.5D) {
               if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])) {
                  if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
                     pred = 0.0F;
                  } else if (data[37] < 999.5D) {
                     if (data[29] < 0.20000001788139343D) {
                        // Reached only when data[37] is below 999.5 and data[29] is below 0.2. A
                        // data[29] of 0.2 or more, or NaN, scores 0.0 instead.
                        pred = 0.42857143F;
                     } else {
                        pred = 0.0F;
                     }
                  } else {
                     pred = 1.0F;
                  }
               } else {
                  pred = 1.0F;
               }
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = {8, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
