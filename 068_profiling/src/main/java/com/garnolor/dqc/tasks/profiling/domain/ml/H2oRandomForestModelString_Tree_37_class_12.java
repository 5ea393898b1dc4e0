/*
 * Returns 1 only when data[8] and data[1] are not below 32.5 and 554.5, data[39] is below 3 and
 * data[24] is below 0.5. Every other row scores 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_37_class_12 {
   static final double score0(double[] data) {
      double pred;
      if (data[8] < 32.5D) {
         pred = 0.0F;
      } else if (data[39] < 3.0D) {
         if (data[24] < 0.5000000596046448D) {
            if (data[1] < 554.5D) {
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
}
