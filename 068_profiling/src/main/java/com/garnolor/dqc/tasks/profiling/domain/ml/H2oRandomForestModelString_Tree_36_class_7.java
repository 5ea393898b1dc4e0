/*
 * Scores a row with one decision tree: a data[48] level in GRPSPLIT0 gives 1. Otherwise splits on
 * data[27], data[41], data[6], data[37], data[49] and data[2] choose 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_7 {
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 64, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};

   static final double score0(double[] data) {
      double pred;
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
         if (data[27] < 0.3017578423023224D) {
            // With data[41] below 5, the result is 1 when data[27] is in [0.0495, 0.3018) and
            // data[6] is below 41.5.
            if (data[41] < 5.0D) {
               if (data[27] < 0.04950714856386185D) {
                  pred = 0.0F;
               } else if (data[6] < 41.5D) {
                  pred = 1.0F;
               } else {
                  pred = 0.0F;
               }
            } else if (data[37] < 586.5D) {
               pred = 0.0F;
            } else if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])) {
               pred = 0.0F;
            } else if (data[2] < 892.5D) {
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

      return pred;
   }
}
