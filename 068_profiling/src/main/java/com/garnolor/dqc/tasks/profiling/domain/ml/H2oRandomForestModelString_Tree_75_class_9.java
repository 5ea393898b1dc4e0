/*
 * Scores a row with a small fixed tree. Once data[26] is below its cut and data[11] is at least
 * 17, data[1] below 997.5 leads to a data[29] test and any other data[1] leads to a data[9] test;
 * each gives 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_75_class_9 {
   static final double score0(double[] data) {
      double pred;
      if (data[26] < 0.0634765699505806D) {
         if (data[11] < 17.0D) {
            pred = 0.0F;
         } else if (data[1] < 997.5D) {
            if (data[29] < 0.9882813692092896D) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else if (data[9] < 35.0D) {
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
