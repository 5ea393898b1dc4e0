/*
 * Scores one row with a decision tree over data[18], data[7], data[50] and data[51], plus
 * membership tests on data[34], data[48] and data[47]. Most paths end at 1, and the result is 0 or
 * 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_0 {
   public static final byte[] GRPSPLIT0 = new byte[]{1};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 34, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 32, 0, 0};

   static final double score0(double[] data) {
      double pred;
      // data[18] not below the threshold, NaN included, scores 1 at once.
      if (data[18] < 0.05588867515325546D) {
         // 58 is subtracted from the data[34] level before its bit is read from the one-byte
         // GRPSPLIT0. A hit scores 1.
         if (!GenModel.bitSetContains(GRPSPLIT0, 58, (int)data[34])) {
            if (data[7] < 2.9849469661712646D) {
               if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])) {
                  pred = 0.0F;
               } else {
                  pred = 1.0F;
               }
            } else if (data[50] < 0.5D) {
               // Example: data[7]=3 and data[50]=0, with data[47] outside GRPSPLIT2 and
               // data[51]=0, give 0.
               if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) {
                  if (data[51] < 0.5D) {
                     pred = 0.0F;
                  } else {
                     pred = 1.0F;
                  }
               } else {
                  pred = 1.0F;
               }
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 1.0F;
      }

      return pred;
   }
}
