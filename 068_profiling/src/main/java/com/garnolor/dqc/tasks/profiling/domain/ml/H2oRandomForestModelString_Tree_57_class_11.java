/*
 * Returns about 0.0015 when data[1] is under 997.5. Otherwise it returns 0.7407407 only when
 * data[8] is under 11 and data[23] is not under about 0.605, and 0.0 in every other case.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_57_class_11 {
   static final double score0(double[] data) {
      double pred;
      if(data[1] < 997.5D) {
         pred = 0.0015128592F;
      } else if(data[8] < 11.0D) {
         if(data[23] < 0.6054688096046448D) {
            pred = 0.0F;
         } else {
            pred = 0.7407407F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
