/*
 * Decides 0.0 or 1.0 with a fixed tree. It can return 1.0 only when data[4] is under 569.5 and
 * data[8] is not under 9.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_57_class_10 {
   static final double score0(double[] data) {
      double pred;
      if(data[4] < 569.5D) {
         if(data[8] < 9.0D) {
            pred = 0.0F;
         } else if(data[8] < 12.5D) {
            if(data[1] < 288.5D) {
               if(data[2] < 117.5D) {
                  pred = 0.0F;
               } else {
                  pred = 1.0F;
               }
            } else {
               pred = 0.0F;
            }
         } else if(data[11] < 33.5D) {
            pred = 0.0F;
         } else if(data[1] < 220.5D) {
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
