/*
 * Scores a feature row through a small fixed decision tree. Only rows with data[26] below its cut,
 * data[11] of at least 7, data[9] below 11.5 and a data[47] code in GRPSPLIT0 reach 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_19 {
   static final double score0(double[] data) {
      double pred;
      if (data[26] < 0.0634765699505806D) {
         if (data[11] < 7.0D) {
            pred = 0.0F;
         } else if (data[9] < 11.5D) {
            // The bit offset 21 is passed to the lookup together with the truncated data[47] code.
            if (!GenModel.bitSetContains(GRPSPLIT0, 21, (int)data[47])) {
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

   public static final byte[] GRPSPLIT0 = {1, 0, 16};
}
