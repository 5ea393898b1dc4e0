/*
 * Returns 1.0 only when data[8] equals exactly 17, data[2] is below 962.5 and data[37] is not
 * below 469.5 (NaN included); every other row scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_76_class_13 {
   static final double score0(double[] data) {
      double pred;
      if (data[8] != 17.0D) {
         pred = 0.0F;
      } else if (data[2] < 962.5D) {
         if (data[37] < 469.5D) {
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
