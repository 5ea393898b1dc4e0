/*
 * Splits first on data[25] at about 0.993. Below it, 1.0 needs data[8] not under 17 and data[6]
 * under 19.5. Otherwise data[1] under 970 gives 0.47826087, and anything else gives 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_57_class_13 {
   static final double score0(double[] data) {
      double pred;
      if(data[25] < 0.9931641817092896D) {
         if(data[8] < 17.0D) {
            pred = 0.0F;
         } else if(data[6] < 19.5D) {
            pred = 1.0F;
         } else {
            pred = 0.0F;
         }
      } else if(data[1] < 970.0D) {
         pred = 0.47826087F;
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
