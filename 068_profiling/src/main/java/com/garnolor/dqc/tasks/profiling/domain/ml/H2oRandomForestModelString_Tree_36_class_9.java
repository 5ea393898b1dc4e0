/*
 * Returns 1 only when data[28] is below its tiny threshold and neither data[11] nor data[5] is
 * below 17 or about 22.34 respectively. NaN in data[28] gives 0, while NaN in data[11] or data[5]
 * passes those tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_36_class_9 {
   static final double score0(double[] data) {
      double pred;
      if (data[28] < 0.0009765626164153218D) {
         if (data[11] < 17.0D) {
            pred = 0.0F;
         } else if (data[5] < 22.339818954467773D) {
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
