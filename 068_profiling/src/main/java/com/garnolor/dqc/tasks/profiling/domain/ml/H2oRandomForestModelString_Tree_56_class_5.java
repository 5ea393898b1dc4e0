/*
 * Walks a fixed binary decision tree over the feature array and returns the value of the leaf it
 * reaches, which here is always 0.0 or 1.0. Values below a threshold take the first branch, and a
 * NaN fails every less-than test, so it follows the else branches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_56_class_5 {
   static final double score0(double[] data) {
      double pred;
      if(data[28] < 9.765626164153218E-4D) {
         if(data[8] < 13.0D) {
            pred = 0.0F;
         } else if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
            if(data[64] < 0.5D) {
               if(data[50] < 0.5D) {
                  if(data[25] < 0.5000000596046448D) {
                     if(data[8] < 15.5D) {
                        if(data[58] < 0.5D) {
                           if(data[12] < 1.5D) {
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
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, (byte)4, 0, 0};
}
