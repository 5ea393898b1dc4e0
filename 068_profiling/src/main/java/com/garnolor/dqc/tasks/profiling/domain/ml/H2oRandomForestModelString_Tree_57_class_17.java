/*
 * Walks a fixed decision tree over the feature array to a leaf of 0.0, 1.0 or about 0.333. Rows
 * with data[25] under about 0.993 go through a deep chain of tests where many leaves are 0.0. The
 * rest, including a NaN data[25], are scored by data[1], data[77], data[95] and data[8].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_57_class_17 {
   static final double score0(double[] data) {
      double pred;
      if(data[25] < 0.9931641817092896D) {
         // Below about 99.9 for data[43], the only 1.0 leaves need data[41] under 5, data[6] under
         // 17.5 and data[26] under about 0.10.
         if(data[43] < 99.90235137939453D) {
            if(data[41] < 5.0D) {
               if(data[6] < 17.5D) {
                  if(data[26] < 0.1015625149011612D) {
                     if(data[10] < 0.5D) {
                        if(data[28] < 0.5000000596046448D) {
                           if(data[61] < 0.5D) {
                              if(data[77] < 0.5D) {
                                 pred = 0.0F;
                              } else {
                                 pred = 1.0F;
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
                  } else {
                     pred = 0.0F;
                  }
               } else {
                  pred = 0.0F;
               }
            } else {
               pred = 0.0F;
            }
         } else if(data[55] < 0.5D) {
            if(data[0] < 407.5D) {
               pred = 1.0F;
            } else {
               if(data[2] < 2887.5D) {
                  // 0.33333334F widens to about 0.3333333433 as a double.
                  pred = 0.33333334F;
               } else {
                  pred = 0.0F;
               }
            }
         } else {
            pred = 0.0F;
         }
      } else if(data[1] < 970.0D) {
         if(data[77] < 0.5D) {
            if(data[95] < 0.5D) {
               if(data[8] < 16.0D) {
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
         pred = 1.0F;
      }

      return pred;
   }
}
