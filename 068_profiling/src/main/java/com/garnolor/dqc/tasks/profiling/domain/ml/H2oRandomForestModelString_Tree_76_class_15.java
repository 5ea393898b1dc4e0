/*
 * Scores a row through a fixed decision tree whose first split is whether data[8] equals exactly
 * 7. Other values, NaN included, go through category tests on data[47] and data[44] and then
 * numeric splits. The value 7 requires a data[34] code in GRPSPLIT3; after that every leaf is 1.0
 * except one 0.5 leaf. Leaf values are 0.0, 0.5, about 0.857 and 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_15 {
   static final double score0(double[] data) {
      double pred;
      if (data[8] != 7.0D) {
         // A data[47] code in GRPSPLIT0 skips the data[44] gate and goes to the data[10] and
         // data[2] splits.
         if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
            if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[44])) {
               pred = 0.0F;
            } else if (data[1] < 7308.5D) {
               if (data[7] < 1.8786380290985107D) {
                  pred = 0.0F;
               } else if (data[27] < 0.0468750074505806D) {
                  // data[47] is looked up again, this time in GRPSPLIT2, because this branch only
                  // holds codes outside GRPSPLIT0.
                  if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) {
                     pred = 0.0F;
                  } else {
                     pred = 1.0F;
                  }
               } else {
                  pred = 0.0F;
               }
            } else if (data[22] < 0.002719541545957327D) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else if (data[10] < 1.5D) {
            pred = 0.0F;
         } else if (data[2] < 167.5D) {
            if (data[73] < 0.5D) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 0.85714287F;
         }
      } else if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[34])) {
         pred = 0.0F;
      } else if (data[22] < 0.001730617368593812D) {
         // Only data[9] exactly 20, with data[37] of 937.5 or more and data[74] below 0.5, drops
         // to 0.5. For example, data[37]=1000 with data[74]=0 gives 0.5.
         if (data[9] != 20.0D) {
            pred = 1.0F;
         } else if (data[37] < 937.5D) {
            pred = 1.0F;
         } else if (data[74] < 0.5D) {
            pred = 0.5F;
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
   public static final byte[] GRPSPLIT3 = {1, 0, 8, 0};
}
