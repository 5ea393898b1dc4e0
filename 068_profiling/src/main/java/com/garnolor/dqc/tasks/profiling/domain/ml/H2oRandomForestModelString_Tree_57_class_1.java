/*
 * Applies a fixed decision tree to the feature array and returns 0.0 or 1.0, using only less-than
 * thresholds and no group-set splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_57_class_1 {
   static final double score0(double[] data) {
      double pred;
      if(data[1] < 4983.5D) {
         // Only data[30] at or above about 0.998, which includes 1.0, continues past this test. A
         // NaN fails the test and also continues.
         if(data[30] < 0.9980469942092896D) {
            pred = 0.0F;
         } else if(data[6] < 13.5D) {
            if(data[52] < 0.5D) {
               if(data[10] < 0.5D) {
                  pred = 0.0F;
               } else if(data[53] < 0.5D) {
                  if(data[54] < 0.5D) {
                     pred = 0.0F;
                  } else {
                     pred = 1.0F;
                  }
               } else {
                  pred = 1.0F;
               }
            } else {
               pred = 1.0F;
            }
         } else {
            pred = 0.0F;
         }
      } else if(data[8] < 11.0D) {
         if(data[50] < 0.5D) {
            if(data[52] < 0.5D) {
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
