/*
 * Scores a row through a fixed decision tree rooted at data[86] and returns 0.0 or 1.0. A data[86]
 * of 0.5 or more (NaN included), or a data[46] code in GRPSPLIT0, scores 1.0. The remaining rows
 * split on data[38]; lower values go to data[28] and a GRPSPLIT1 lookup on data[45], higher values
 * to data[4].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_8 {
   static final double score0(double[] data) {
      double pred;
      if (data[86] < 0.5D) {
         if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[46])) {
            if (data[38] < 1005.5D) {
               if (data[28] < 0.007812500931322575D) {
                  if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45])) {
                     pred = 0.0F;
                  } else {
                     pred = 1.0F;
                  }
               } else {
                  pred = 0.0F;
               }
            } else if (data[4] < 14856.5D) {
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

   public static final byte[] GRPSPLIT0 = {64, 4, 0, 0};
   public static final byte[] GRPSPLIT1 = {0, 16, 2, 0};
}
