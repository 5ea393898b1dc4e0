/*
 * Scores 1 only when data[8] equals 17 exactly, data[1] is below 970 and the int-cast data[48]
 * level is set in GRPSPLIT0. Every other row scores 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_37_class_13 {
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};

   static final double score0(double[] data) {
      double pred;
      if (data[8] != 17.0D) {
         pred = 0.0F;
      } else if (data[1] < 970.0D) {
         if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
            pred = 0.0F;
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
