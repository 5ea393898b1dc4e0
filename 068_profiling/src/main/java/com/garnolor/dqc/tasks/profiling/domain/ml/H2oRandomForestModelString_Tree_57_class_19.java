/*
 * Returns 1.0 only when data[4] is under 569.5, data[2] is not under 306.5, data[8] is exactly 8,
 * and the data[48] level is in GRPSPLIT0; otherwise returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_57_class_19 {
   static final double score0(double[] data) {
      double pred;
      if(data[4] < 569.5D) {
         if(data[2] < 306.5D) {
            pred = 0.0F;
         } else if(data[8] < 9.5D) {
            // The equality test picks out exactly 8.0. For example, 8.5 passes the earlier 9.5
            // test but fails this one and gives 0.0.
            if(data[8] != 8.0D) {
               pred = 0.0F;
            } else if(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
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

   public static final byte[] GRPSPLIT0 = new byte[]{0, (byte)32, 0, (byte)-128};
}
