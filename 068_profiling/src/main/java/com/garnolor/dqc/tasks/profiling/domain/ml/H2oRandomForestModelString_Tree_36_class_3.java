/*
 * Evaluates one decision tree whose root tests data[48] against GRPSPLIT0; a hit returns 1.
 * Otherwise numeric splits and a second data[48] test against GRPSPLIT1 lead to a 0 or 1 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_3 {
   public static final byte[] GRPSPLIT0 = new byte[]{0, 6, 0, 96};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};

   static final double score0(double[] data) {
      double pred;
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
         // data[11] below 11 scores 0; NaN goes on to the later tests.
         if (data[11] < 11.0D) {
            pred = 0.0F;
         } else if (data[65] < 0.5D) {
            if (data[2] < 669.5D) {
               // data[48] is tested a second time: only levels outside GRPSPLIT0 but inside
               // GRPSPLIT1 continue.
               if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])) {
                  pred = 0.0F;
               } else if (data[25] < 0.0312500037252903D) {
                  if (data[95] < 0.5D) {
                     if (data[23] < 0.07500000298023224D) {
                        if (data[1] < 139.5D) {
                           if (data[13] < 0.5D) {
                              if (data[25] < 0.004687500651925802D) {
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
                     pred = 1.0F;
                  }
               } else if (data[12] < 14.5D) {
                  if (data[5] < 92.04989624023438D) {
                     // Exact test: data[10] other than 3.0 gives 1. Exactly 3.0 gives 1 only when
                     // data[12] is below 3.5.
                     if (data[10] != 3.0D) {
                        pred = 1.0F;
                     } else if (data[12] < 3.5D) {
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
            pred = 0.0F;
         }
      } else {
         pred = 1.0F;
      }

      return pred;
   }
}
