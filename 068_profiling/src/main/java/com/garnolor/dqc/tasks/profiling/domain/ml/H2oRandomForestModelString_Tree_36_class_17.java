/*
 * Evaluates one decision tree over data using only numeric threshold tests and returns a leaf
 * value of 0, 1 or 0.11764706. The class has no fields and no state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_36_class_17 {
   static final double score0(double[] data) {
      double pred;
      if (data[28] < 0.9902344942092896D) {
         if (data[77] < 0.5D) {
            if (data[82] < 0.5D) {
               if (data[43] < 99.88839721679688D) {
                  pred = 0.0F;
               } else {
                  // 0.11764706F widens to roughly 0.1176470593 in the double result.
                  pred = 0.11764706F;
               }
            } else {
               pred = 0.0F;
            }
         } else {
            pred = 1.0F;
         }
      } else if (data[41] < 4.0D) {
         if (data[7] < 0.5009701251983643D) {
            pred = 1.0F;
         } else if (data[11] < 17.5D) {
            if (data[23] < 0.01562500186264515D) {
               if (data[1] < 970.5D) {
                  // Example: data[28]=1, data[41]=2, data[7]=1, data[11]=10, data[23]=0.01,
                  // data[1]=500 and data[8]=12 give 1.
                  if (data[7] < 2.5591225624084473D) {
                     if (data[8] < 16.0D) {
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
         } else {
            pred = 0.0F;
         }
      } else {
         pred = 0.0F;
      }

      return pred;
   }
}
