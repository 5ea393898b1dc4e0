/*
 * Two-level tree: when data[8] is exactly 9, data[3] decides at 173.5. Any other value, NaN
 * included, needs data[42] and data[52] not below their thresholds to score 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_37_class_1 {
   static final double score0(double[] data) {
      double pred;
      if (data[8] != 9.0D) {
         if (data[42] < 99.91606140136719D) {
            pred = 0.0F;
         } else if (data[52] < 0.5D) {
            pred = 0.0F;
         } else {
            pred = 1.0F;
         }
      } else if (data[3] < 173.5D) {
         pred = 0.0F;
      } else {
         pred = 1.0F;
      }

      return pred;
   }
}
