/*
 * Maps the feature array to 0.375, 0.0 or 1.0 with a fixed tree. data[87] alone settles rows with
 * data[10] under 0.5; otherwise 1.0 needs data[8] not under 13.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_57_class_5 {
   static final double score0(double[] data) {
      double pred;
      if(data[10] < 0.5D) {
         if(data[87] < 0.5D) {
            pred = 0.375F;
         } else {
            pred = 0.0F;
         }
      } else if(data[8] < 13.0D) {
         pred = 0.0F;
      } else if(data[5] < 18.78318214416504D) {
         if(data[3] < 38.5D) {
            if(data[25] < 0.5000000596046448D) {
               if(data[5] < 15.046320915222168D) {
                  pred = 0.0F;
               } else {
                  pred = 1.0F;
               }
            } else {
               pred = 0.0F;
            }
         } else if(data[5] < 16.092641830444336D) {
            if(data[63] < 0.5D) {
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
