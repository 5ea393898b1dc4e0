/*
 * Returns 0.0, 1.0 or 0.5555556 from a fixed tree led by a group split on data[31] with offset 1.
 * Members of that set go straight to 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_57_class_16 {
   static final double score0(double[] data) {
      double pred;
      if(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])) {
         if(data[43] < 92.35491943359375D) {
            if(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else if(data[6] < 5.5D) {
            // The 0.5555556 leaf is reached only when data[43] is not under about 92.35, data[6]
            // is under 5.5, and data[42] is not under about 99.9.
            if(data[42] < 99.90406799316406D) {
               pred = 1.0F;
            } else {
               pred = 0.5555556F;
            }
         } else {
            pred = 0.0F;
         }
      } else {
         pred = 1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-25, 1, 0, 0, 0, 0, 0, 0, 0, (byte)-128};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 8, 0};
}
