/*
 * Scores a row with one purely numeric decision tree and returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_36_class_22 {
   static final double score0(double[] data) {
      double pred;
      // Any data[28] below the threshold scores 0, so only larger or NaN values reach the other
      // splits.
      if (data[28] < 0.9653321504592896D) {
         pred = 0.0F;
      } else if (data[11] < 41.0D) {
         if (data[68] < 0.5D) {
            if (data[39] < 173.5D) {
               if (data[30] < 0.1171875149011612D) {
                  if (data[14] < 0.2500000298023224D) {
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
            pred = 0.0F;
         }
      } else if (data[10] < 2.5D) {
         pred = 1.0F;
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
