/*
 * Scores a row through the deepest tree here and returns 0.0, 1.0 or a small fraction. A data[48]
 * code in GRPSPLIT0 scores 1.0 at once. Otherwise, data[37] below 98.5 leads to three category
 * gates in a row, on data[33], data[45] and data[47]; each gate ends at 0.0 when the code is
 * absent. Numeric splits on data[5], data[71], data[12], data[36] and data[39] follow. Larger
 * data[37], or NaN, goes to data[76], data[27], data[7] and data[40].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_14 {
   static final double score0(double[] data) {
      double pred;
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
         if (data[37] < 98.5D) {
            // A data[37] of exactly 38 skips every category gate and scores 1.0; any other value
            // below 98.5 runs through the gates.
            if (data[37] != 38.0D) {
               if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[33])) {
                  pred = 0.0F;
               } else if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[45])) {
                  pred = 0.0F;
               } else if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])) {
                  pred = 0.0F;
               } else if (data[5] < 3.961538553237915D) {
                  pred = 0.0F;
               } else if (data[71] < 0.5D) {
                  if (data[5] < 5.787820816040039D) {
                     pred = 1.0F;
                  } else if (data[12] < 2.5D) {
                     // data[36] from 3.5 up to 4.5 gives about 0.111, below 3.5 gives 0.0, and 4.5
                     // or more gives 1.0.
                     if (data[36] < 4.5D) {
                        if (data[36] < 3.5D) {
                           pred = 0.0F;
                        } else {
                           pred = 0.11111111F;
                        }
                     } else {
                        pred = 1.0F;
                     }
                  } else {
                     pred = 0.0F;
                  }
               } else if (data[39] < 37.0D) {
                  pred = 1.0F;
               } else {
                  pred = 0.074074075F;
               }
            } else {
               pred = 1.0F;
            }
         } else if (data[76] < 0.5D) {
            if (data[27] < 0.01171875186264515D) {
               if (data[7] < 1.753395438194275D) {
                  pred = 0.0F;
               } else if (data[40] < 2.0D) {
                  if (data[37] < 593.5D) {
                     pred = 0.0F;
                  } else {
                     pred = 0.16666667F;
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
      } else {
         pred = 1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = {0, 0, 0, 1};
   public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = {1, 0, 0, 0};
   public static final byte[] GRPSPLIT3 = {1, 0, 0, 0};
}
