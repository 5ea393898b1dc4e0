/*
 * Classifies a row with a fixed tree rooted at data[26]. Values below about 0.91 score 0.0. Higher
 * values, and NaN, score 1.0 unless data[39] is below 3 and data[0] below 2188.5; in that case
 * data[16] and data[6] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_75_class_22 {
   static final double score0(double[] data) {
      double pred;
      if (data[26] < 0.9096680879592896D) {
         pred = 0.0F;
      } else if (data[39] < 3.0D) {
         if (data[0] < 2188.5D) {
            if (data[16] < 0.0273437537252903D) {
               if (data[6] < 356.5D) {
                  pred = 0.0F;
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
         pred = 1.0F;
      }

      return pred;
   }
}
