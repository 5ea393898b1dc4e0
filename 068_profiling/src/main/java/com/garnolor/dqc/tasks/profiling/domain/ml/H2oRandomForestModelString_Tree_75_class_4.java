/*
 * Runs one feature row down a deep fixed decision tree and returns 0.0 or 1.0; nine of the
 * thirteen leaves are 0.0. A row with data[26] at or above its cut, or NaN, scores 0.0 before
 * anything else is read. Below that cut, 1.0 is reached when data[58] is 0.5 or more, or through
 * the data[60] test, or along a narrow path through data[41], data[45] and data[12].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_4 {
   static final double score0(double[] data) {
      double pred;
      if (data[26] < 0.0634765699505806D) {
         if (data[58] < 0.5D) {
            if (data[29] < 0.9960938692092896D) {
               pred = 0.0F;
            } else if (data[28] < 0.007812500931322575D) {
               if (data[60] < 0.5D) {
                  if (data[1] < 886.5D) {
                     // data[41] is split three times along this path. Below 13.5 scores 0.0, 13.5
                     // up to 26 scores 1.0, and 26 up to 39 scores 1.0 only when data[12] is 3 or
                     // more. Example: data[41]=30 with data[12]=2 gives 0.0.
                     if (data[41] < 39.0D) {
                        if (data[76] < 0.5D) {
                           if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])) {
                              pred = 0.0F;
                           } else if (data[41] < 13.5D) {
                              pred = 0.0F;
                           } else if (data[12] < 3.0D) {
                              if (data[41] < 26.0D) {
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
                     pred = 0.0F;
                  }
               } else {
                  pred = 1.0F;
               }
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
