/*
 * Scores one row with a numeric decision tree whose first test is exact equality of data[8] with
 * 9. The result is 0, 1 or 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_37_class_11 {
   static final double score0(double[] data) {
      double pred;
      // NaN makes != true, so a NaN data[8] takes this branch.
      if (data[8] != 9.0D) {
         if (data[28] < 0.9902344942092896D) {
            pred = 0.0F;
         } else if (data[77] < 0.5D) {
            if (data[30] < 0.9492188692092896D) {
               pred = 0.0F;
            } else if (data[55] < 0.5D) {
               if (data[10] < 1.5D) {
                  if (data[16] < 0.07500000298023224D) {
                     if (data[9] < 16.5D) {
                        if (data[5] < 13.367172241210938D) {
                           pred = 1.0F;
                        } else {
                           // This is the one non-binary leaf. 0.5F is exact in both float and
                           // double, so the result is exactly 0.5.
                           pred = 0.5F;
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
      } else if (data[3] < 173.5D) {
         if (data[12] < 1.5D) {
            if (data[23] < 0.5000000596046448D) {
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

      return pred;
   }
}
