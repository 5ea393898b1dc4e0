/*
 * Evaluates one decision tree split first on data[38] at 126.5. Each side ends in a
 * category-membership test, on data[35] or data[45], and the result is 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_8 {
   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{32, -44, 7, 0};

   static final double score0(double[] data) {
      double pred;
      // Below 126.5, five conditions are needed for 1. Example: data[27]=0.001, data[3]=100,
      // data[1]=100 and data[38]=50, with data[35] in GRPSPLIT0.
      if (data[38] < 126.5D) {
         if (data[27] < 0.0019531252328306437D) {
            if (data[3] < 521.5D) {
               if (data[1] < 222.5D) {
                  if (data[38] < 45.5D) {
                     pred = 0.0F;
                  } else if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[35])) {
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
         } else {
            pred = 0.0F;
         }
      } else if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45])) {
         pred = 0.0F;
      } else {
         pred = 1.0F;
      }

      return pred;
   }
}
