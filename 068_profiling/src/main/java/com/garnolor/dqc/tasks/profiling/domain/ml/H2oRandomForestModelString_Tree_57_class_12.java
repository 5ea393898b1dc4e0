/*
 * Returns 1.0 only when data[1] is not under 776.5, data[8] is not under 33 (a NaN counts as not
 * under) and data[25] is under about 0.0078; otherwise returns 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_57_class_12 {
   static final double score0(double[] data) {
      double pred;
      if(data[1] < 776.5D) {
         pred = 0.0F;
      } else if(data[8] < 33.0D) {
         pred = 0.0F;
      } else if(data[25] < 0.007812500931322575D) {
         pred = 1.0F;
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
