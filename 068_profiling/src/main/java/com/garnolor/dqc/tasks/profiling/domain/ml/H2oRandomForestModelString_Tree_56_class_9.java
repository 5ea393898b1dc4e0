/*
 * Returns 0.52 when data[28] is under about 0.00098 and data[8] is not under 17, where a NaN
 * data[8] counts as not under; otherwise returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_56_class_9 {
   static final double score0(double[] data) {
      double pred;
      if(data[28] < 9.765626164153218E-4D) {
         if(data[8] < 17.0D) {
            pred = 0.0F;
         } else {
            pred = 0.52F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
