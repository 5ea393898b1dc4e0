/*
 * Maps the feature array to 0.375, 0.0 or 1.0 through a fixed decision tree. When data[10] is
 * under 0.5, data[87] alone decides. Otherwise, data[79], data[80] or data[81] at or above 0.5
 * each give 1.0 on their paths. Remaining rows pass two group splits that test the same data[31]
 * level against different bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_57_class_18 {
   static final double score0(double[] data) {
      double pred;
      if(data[10] < 0.5D) {
         if(data[87] < 0.5D) {
            pred = 0.375F;
         } else {
            pred = 1.0F;
         }
      } else if(data[79] < 0.5D) {
         if(data[80] < 0.5D) {
            if(data[29] < 0.2968750298023224D) {
               if(data[9] < 22.5D) {
                  if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])) {
                     if(data[81] < 0.5D) {
                        // This second data[31] check uses GRPSPLIT1 and is reached only by levels
                        // not found in GRPSPLIT0.
                        if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])) {
                           pred = 0.0F;
                        } else if(data[82] < 0.5D) {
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

   public static final byte[] GRPSPLIT0 = new byte[]{0, (byte)16, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
