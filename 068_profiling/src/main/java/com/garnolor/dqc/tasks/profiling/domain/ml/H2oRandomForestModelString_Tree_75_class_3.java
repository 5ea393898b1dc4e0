/*
 * Scores a row through a fixed decision tree rooted at data[96] and returns 0.0 or 1.0. Every call
 * reads data[96] first, so the array needs at least 97 elements or an
 * ArrayIndexOutOfBoundsException is thrown. A data[96] of 0.5 or more, or NaN, scores 1.0 at once.
 * Other rows split on data[10] into a category branch (GRPSPLIT0 on data[47]) and a numeric branch
 * (data[28], data[7], data[11]).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_3 {
   static final double score0(double[] data) {
      double pred;
      if (data[96] < 0.5D) {
         if (data[10] < 2.5D) {
            // Codes found in GRPSPLIT0 at offset 16 score 1.0 directly. Only codes outside it go
            // on to the data[95], data[12], data[29] and data[21] tests.
            if (!GenModel.bitSetContains(GRPSPLIT0, 16, (int)data[47])) {
               if (data[95] < 0.5D) {
                  if (data[12] < 4.5D) {
                     pred = 0.0F;
                  } else if (data[29] < 0.7812501192092896D) {
                     if (data[21] < 0.20000001788139343D) {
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
               pred = 1.0F;
            }
         } else if (data[28] < 0.9218751192092896D) {
            pred = 0.0F;
         } else if (data[7] < 4.362614631652832D) {
            pred = 1.0F;
         } else if (data[11] < 30.5D) {
            pred = 0.0F;
         } else {
            pred = 1.0F;
         }
      } else {
         pred = 1.0F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = {1, 0, 0, 1};
}
