/*
 * Returns 1.0 when data[26] is below the cut and either data[56] or data[57] is not below 0.5 (NaN
 * counts as not below); any other row, including NaN in data[26], gets 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_75_class_2 {
   static final double score0(double[] data) {
      double pred;
      if (data[26] < 0.0634765699505806D) {
         if (data[56] < 0.5D) {
            if (data[57] < 0.5D) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
