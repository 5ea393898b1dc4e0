/*
 * Evaluates one purely numeric decision tree and returns 0 or 1; rows with data[28] below about
 * 0.99 always score 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_36_class_6 {
   static final double score0(double[] data) {
      double pred;
      if (data[28] < 0.9902344942092896D) {
         pred = 0.0F;
      } else if (data[27] < 0.7001954317092896D) {
         if (data[68] < 0.5D) {
            if (data[6] < 17.5D) {
               pred = 0.0F;
            } else if (data[66] < 0.5D) {
               if (data[9] < 66.5D) {
                  if (data[36] < 1.5D) {
                     pred = 1.0F;
                  } else {
                     pred = 0.0F;
                  }
               } else {
                  pred = 0.0F;
               }
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else if (data[23] < 0.9003907442092896D) {
         pred = 0.0F;
      } else if (data[0] < 4305.5D) {
         pred = 0.0F;
      } else if (data[6] < 17.5D) {
         pred = 0.0F;
      } else if (data[37] < 4995.0D) {
         pred = 0.0F;
      } else if (data[0] < 7554.0D) {
         pred = 1.0F;
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
