/*
 * Scores a row through a fixed decision tree whose first test is whether the data[48] code is in
 * GRPSPLIT0; codes in the set score 1.0 at once. Otherwise a data[51] of 0.5 or more scores 1.0.
 * The remaining rows are split on data[12], data[71], data[29] and data[41].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_0 {
   static final double score0(double[] data) {
      double pred;
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
         if (data[51] < 0.5D) {
            if (data[12] < 9.5D) {
               if (data[71] < 0.5D) {
                  // data[29] scores 1.0 only in the band from about 0.4453 up to, but not
                  // including, about 0.5667. For example, 0.5 gives 1.0, while 0.3 and 0.6 give
                  // 0.0.
                  if (data[29] < 0.4453125596046448D) {
                     pred = 0.0F;
                  } else if (data[29] < 0.5666504502296448D) {
                     pred = 1.0F;
                  } else {
                     pred = 0.0F;
                  }
               } else {
                  pred = 0.0F;
               }
            } else if (data[41] < 29.5D) {
               pred = 1.0F;
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = {-32, 0, 35, 0};
}
