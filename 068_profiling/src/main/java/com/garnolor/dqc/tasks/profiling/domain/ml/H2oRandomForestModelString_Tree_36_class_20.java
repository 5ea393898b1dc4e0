/*
 * Scores one row with a decision tree. The row first passes a data[48] membership test, then a
 * data[35] test with offset 12, before numeric splits. The data[31] test in the other branch uses
 * offset 17, and the result is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_20 {
   public static final byte[] GRPSPLIT0 = new byte[]{0, 32, 4, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 36, 0, 0, 32, 2};
   public static final byte[] GRPSPLIT2 = new byte[]{-121, 16, -100, -78, 120, -116, 37, 0, 1};

   static final double score0(double[] data) {
      double pred;
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
         // A data[35] level found after subtracting 12 scores 1 at once.
         if (!GenModel.bitSetContains(GRPSPLIT1, 12, (int)data[35])) {
            if (data[26] < 0.0644531324505806D) {
               // Only data[10] exactly 2.0 continues. Then data[5]=8 and data[37]=1000 yield 1.
               if (data[10] != 2.0D) {
                  pred = 0.0F;
               } else if (data[5] < 15.226545333862305D) {
                  if (data[5] < 10.599113464355469D) {
                     if (data[37] < 4245.5D) {
                        pred = 1.0F;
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
            pred = 1.0F;
         }
      } else if (data[41] < 11.0D) {
         // Offset 17 is subtracted from the data[31] level before lookup in the nine-byte
         // GRPSPLIT2. A hit scores 1.
         if (!GenModel.bitSetContains(GRPSPLIT2, 17, (int)data[31])) {
            pred = 0.0F;
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
