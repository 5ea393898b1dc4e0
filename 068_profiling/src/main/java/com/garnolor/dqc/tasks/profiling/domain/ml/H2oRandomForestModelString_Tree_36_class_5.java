/*
 * Scores a row with one decision tree: a data[48] level in GRPSPLIT0 gives 1. Otherwise numeric
 * splits on data[11], data[41], data[2], data[30], data[64] and data[28] choose 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_5 {
   public static final byte[] GRPSPLIT0 = new byte[]{16, 0, 0, 0};

   static final double score0(double[] data) {
      double pred;
      // The cast truncates data[48] to an int level before lookup.
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
         if (data[11] < 13.0D) {
            pred = 0.0F;
         } else if (data[41] < 5.0D) {
            if (data[2] < 892.5D) {
               pred = 0.0F;
            } else if (data[11] < 15.5D) {
               if (data[30] < 0.5000000596046448D) {
                  pred = 0.0F;
               } else if (data[64] < 0.5D) {
                  if (data[28] < 0.5000000596046448D) {
                     pred = 1.0F;
                  } else {
                     pred = 0.0F;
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
         pred = 1.0F;
      }

      return pred;
   }
}
