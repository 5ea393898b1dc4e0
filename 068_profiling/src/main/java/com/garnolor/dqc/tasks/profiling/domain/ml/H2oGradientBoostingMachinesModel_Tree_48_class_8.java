/*
 * Scores a feature row against a fixed decision tree whose root set test on data[45] sends rows
 * either to a subtree of near-equal negative leaves or to one of two nearly equal positive leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_8 {
   static final double score0(double[] data) {
      double pred;
      // A data[45] level in GRPSPLIT0 at offset 0 goes to the else branch, where data[44] only
      // moves the result between 0.09567 and 0.09567.
      if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45])) {
         if (data[10] != 2.0) {
            // A data[5] of 15.23 or more, or a NaN, goes to the data[1] split at 1219.
            if (data[5] < 15.226545333862305) {
               // Below 79.5, data[37] sends the row to a set test on data[31]; otherwise a set
               // test on data[47] decides, and both of those tests use offset 1.
               if (data[37] < 79.5) {
                  if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) {
                     pred = -0.09565723F;
                  } else {
                     pred = -0.095652975F;
                  }
               } else if (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])) {
                  pred = -0.09567461F;
               } else {
                  pred = -0.095656306F;
               }
            } else if (data[1] < 1219.0) {
               if (data[37] < 937.5) {
                  pred = -0.095654644F;
               } else {
                  pred = -0.09565328F;
               }
            } else {
               pred = -0.09566263F;
            }
         } else if (data[37] < 937.5) {
            pred = -0.09565931F;
         } else {
            pred = -0.09567299F;
         }
      } else if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[44])) {
         pred = 0.09566776F;
      } else {
         pred = 0.095673084F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{32, -44, 7, 0};
   /**
    * Set table for the data[31] test, read with offset 1.
    */
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{-65, -5, 123, 127, -1, 15};
   /**
    * Set table for data[44], used only after data[45] has matched GRPSPLIT0.
    */
   public static final byte[] GRPSPLIT3 = new byte[]{0, -58, 4, 0};
}
