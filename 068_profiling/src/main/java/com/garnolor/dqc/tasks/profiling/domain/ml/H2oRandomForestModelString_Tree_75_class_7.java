/*
 * Returns 1.0 only when data[26] is below its cut, data[11] is below 7, data[9] is at least 28.5
 * and data[28] is not below about 0.656 (NaN included). Every other row, including NaN in data[26]
 * or data[11], scores 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_75_class_7 {
   static final double score0(double[] data) {
      double pred;
      if (data[26] < 0.0634765699505806D) {
         if (data[11] < 7.0D) {
            if (data[9] < 28.5D) {
               pred = 0.0F;
            } else if (data[28] < 0.6562500596046448D) {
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
