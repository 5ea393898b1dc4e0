/*
 * Scores a row through a fixed decision tree and returns 0.0 or 1.0. A data[53] of 0.5 or more,
 * NaN included, scores 1.0 at once. Otherwise, to score 1.0 the row needs data[2] of at least
 * 474.5, a data[48] code in GRPSPLIT0, data[12] below 2.5, data[7] of at least about 0.501, and
 * data[37] from 487.5 up to 547.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_1 {
   static final double score0(double[] data) {
      double pred;
      if (data[53] < 0.5D) {
         if (data[2] < 474.5D) {
            pred = 0.0F;
         } else if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            pred = 0.0F;
         } else if (data[37] < 547.5D) {
            if (data[12] < 2.5D) {
               if (data[7] < 0.5009701251983643D) {
                  pred = 0.0F;
               } else if (data[37] < 487.5D) {
                  pred = 0.0F;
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
         pred = 1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
