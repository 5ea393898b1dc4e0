/*
 * Scores one feature row by walking a fixed decision tree whose outer levels split data[8] into
 * bands and whose inner levels test data[10], data[43], data[37] and a set on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_12 {
   static final double score0(double[] data) {
      double pred;
      // The two data[8] thresholds form three bands: below 32.5 enters the negative subtree, from
      // 32.5 to 35.5 gives 0.0957 (34, for example), and 35.5 or more, or a NaN, gives -0.0547.
      if (data[8] < 35.5) {
         if (data[8] < 32.5) {
            if (data[10] != 2.0) {
               if (data[43] < 99.88839721679688) {
                  // Looked up with offset 1; both leaves here are negative and nearly equal.
                  if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])) {
                     pred = -0.09566612F;
                  } else {
                     pred = -0.09565279F;
                  }
               } else {
                  pred = -0.095663846F;
               }
            } else if (data[37] < 925.5) {
               pred = -0.09567013F;
            } else {
               pred = -0.095670514F;
            }
         } else {
            pred = 0.09569546F;
         }
      } else {
         pred = -0.05473247F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -17, -9, -2, -1, -1, -1, -1, -1, 3};
}
