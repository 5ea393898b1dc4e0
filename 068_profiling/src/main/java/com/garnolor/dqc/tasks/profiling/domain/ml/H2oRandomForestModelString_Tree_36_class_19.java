/*
 * Scores a row with one decision tree: a data[48] level in GRPSPLIT0 gives 1 at once, and
 * otherwise numeric splits on data[27], data[41], data[1] and data[37] pick the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_36_class_19 {
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, -128};

   static final double score0(double[] data) {
      double pred;
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])) {
         if (data[27] < 0.8730469942092896D) {
            if (data[41] < 5.0D) {
               if (data[27] < 0.6718369126319885D) {
                  pred = 0.0F;
               } else if (data[1] < 461.5D) {
                  // Besides the root's set branch, this is the only leaf returning 1. Example:
                  // data[27]=0.7, data[41]=2, data[1]=300 and data[37]=300.
                  if (data[37] < 260.5D) {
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
      } else {
         pred = 1.0F;
      }

      return pred;
   }
}
