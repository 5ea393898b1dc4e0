/*
 * Evaluates one small numeric decision tree that returns 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_37_class_10 {
   static final double score0(double[] data) {
      double pred;
      if (data[26] < 0.1840820610523224D) {
         // Example: data[26]=0.1, data[28]=1, data[37]=100 and data[30]=0.9 give 1.
         if (data[28] < 0.9902344942092896D) {
            pred = 0.0F;
         } else if (data[37] < 157.5D) {
            if (data[30] < 0.8164063692092896D) {
               pred = 0.0F;
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else if (data[24] < 0.5000000596046448D) {
         if (data[1] < 555.0D) {
            pred = 1.0F;
         } else {
            pred = 0.0F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
