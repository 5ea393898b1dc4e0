/*
 * Assigns 0.0 or 1.0 to the feature array with a fixed decision tree rooted at data[25]. Small
 * data[25] values are decided by data[56] alone. Larger ones need data[27] under about 0.0137,
 * where data[2], a group split on data[34] and further thresholds choose the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_57_class_2 {
   static final double score0(double[] data) {
      double pred;
      if(data[25] < 0.0019531252328306437D) {
         if(data[56] < 0.5D) {
            pred = 0.0F;
         } else {
            pred = 1.0F;
         }
      } else if(data[27] < 0.01367187686264515D) {
         if(data[2] < 55.5D) {
            // The data[34] level is checked against the one-byte GRPSPLIT0 with offset 48.
            if(!GenModel.bitSetContains(GRPSPLIT0, 48, (int)data[34])) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else if(data[56] < 0.5D) {
            if(data[11] < 3.5D) {
               pred = 1.0F;
            } else if(data[28] < 0.2187500298023224D) {
               if(data[22] < 0.015031646937131882D) {
                  pred = 0.0F;
               } else if(data[39] < 49.5D) {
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

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
}
