/*
 * Scores one row through a fixed decision tree whose first split is whether data[8] equals exactly
 * 10. Because the test is equality, every other value, including NaN and 10.0001, takes the branch
 * of category and numeric tests. Rows equal to 10 are split on data[9], data[1] and data[29]. Leaf
 * values are 0.0, 1.0 or about 0.0476.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_10 {
   static final double score0(double[] data) {
      double pred;
      if (data[8] != 10.0D) {
         if (data[37] < 215.5D) {
            if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])) {
               pred = 0.0F;
            } else if (data[5] < 22.339818954467773D) {
               if (data[39] < 17.5D) {
                  // Example: data[5]=10, data[39]=5 and data[26]=0.2 score 1.0; with data[26]=0.05
                  // the same row scores 0.0.
                  if (data[26] < 0.1093750149011612D) {
                     pred = 0.0F;
                  } else {
                     pred = 1.0F;
                  }
               } else {
                  pred = 0.0F;
               }
            } else if (data[12] < 2.5D) {
               if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])) {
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
      } else if (data[9] < 36.5D) {
         // 0.04761905F widens to a double near 0.0476190507.
         pred = 0.04761905F;
      } else if (data[1] < 222.5D) {
         pred = 1.0F;
      } else if (data[29] < 0.2578125298023224D) {
         pred = 1.0F;
      } else {
         pred = 0.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = {1, 0, 0, 0};
}
