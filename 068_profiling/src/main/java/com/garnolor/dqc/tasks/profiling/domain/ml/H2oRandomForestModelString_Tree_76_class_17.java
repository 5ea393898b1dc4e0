/*
 * Scores a row through a fixed decision tree whose first split is whether data[8] equals exactly
 * 15. Rows equal to 15 score 1.0 when data[9] is below 31, else 0.0. Other rows pass through
 * nested category gates: data[47] against three different sets in turn, plus data[44], then a long
 * chain of numeric cuts. Leaf values are 0.0, 1.0, 0.1 or about 0.0667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_17 {
   static final double score0(double[] data) {
      double pred;
      if (data[8] != 15.0D) {
         // A data[47] code in GRPSPLIT0 scores 1.0 here. Codes outside it are checked against
         // GRPSPLIT2 and, deeper down, GRPSPLIT3, so one code can be tested three times on a
         // single path.
         if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
            if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])) {
               pred = 0.0F;
            } else if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) {
               if (data[27] < 0.9843751192092896D) {
                  pred = 0.0F;
               } else if (data[55] < 0.5D) {
                  // The 1.0 leaf below needs all of these: data[27] not below about 0.984,
                  // data[55] and data[52] below 0.5, data[23] below 0.075, data[37] below 500.5, a
                  // data[47] code in GRPSPLIT3, data[28] below about 0.5, data[39] below 12.5, and
                  // data[43] of at least about 95.36.
                  if (data[23] < 0.07500000298023224D) {
                     if (data[37] < 500.5D) {
                        if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])) {
                           pred = 0.0F;
                        } else if (data[52] < 0.5D) {
                           if (data[28] < 0.5000000596046448D) {
                              if (data[39] < 12.5D) {
                                 if (data[43] < 95.35714721679688D) {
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
                           pred = 0.0F;
                        }
                     } else {
                        pred = 0.0F;
                     }
                  } else {
                     pred = 0.0F;
                  }
               } else if (data[53] < 0.5D) {
                  pred = 0.1F;
               } else {
                  pred = 0.0F;
               }
            } else {
               pred = 0.06666667F;
            }
         } else {
            pred = 1.0F;
         }
      } else if (data[9] < 31.0D) {
         pred = 1.0F;
      } else {
         pred = 0.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = {6, 72, 4, 0};
   public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = {0, 0, 1, 0};
   public static final byte[] GRPSPLIT3 = {1, 0, 0, 0};
}
