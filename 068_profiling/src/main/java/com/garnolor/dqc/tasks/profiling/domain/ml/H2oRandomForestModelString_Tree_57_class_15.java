/*
 * Evaluates a fixed decision tree over the feature array and returns 0.0, 1.0 or 0.9375. The root
 * asks whether data[10] is exactly 2.0. Other values run through a group split on data[44] and
 * threshold tests, while 2.0 is settled by a group split on data[47] alone.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_57_class_15 {
   static final double score0(double[] data) {
      double pred;
      // A NaN in data[10] is not equal to 2.0, so it takes this first branch.
      if(data[10] != 2.0D) {
         if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])) {
            if(data[6] < 9.5D) {
               pred = 0.0F;
            } else if(data[22] < 0.0017306172521784902D) {
               if(data[12] < 3.5D) {
                  pred = 0.0F;
               } else if(data[7] < 2.337860584259033D) {
                  if(data[41] < 29.5D) {
                     if(data[27] < 0.5000000596046448D) {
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
            } else if(data[39] < 121.5D) {
               if(data[28] < 0.5468750596046448D) {
                  pred = 1.0F;
               } else {
                  pred = 0.0F;
               }
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 1.0F;
         }
      } else if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
         pred = 0.0F;
      } else {
         // 0.9375 is exactly representable, so widening the float to a double keeps it unchanged.
         pred = 0.9375F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)32, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, (byte)1};
}
