/*
 * Walks a fixed decision tree for one feature row and returns its leaf, branching first on an
 * exact value of data[12] and then on set tests on data[47], data[31] and data[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_7 {
   static final double score0(double[] data) {
      double pred;
      // Every row whose data[12] is not exactly 3.0 (NaN included) takes this subtree.
      if (data[12] != 3.0) {
         // Looked up with offset 3; a data[47] level in GRPSPLIT0 goes to the data[16] test, where
         // a value below 0.0039 gives the positive leaf 0.0743.
         if (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47])) {
            if (data[10] != 2.0) {
               // A data[37] of 4995 or more, or a NaN, takes the -0.0957 leaf.
               if (data[37] < 4995.0) {
                  if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) {
                     pred = -0.09566461F;
                  } else {
                     pred = -0.09565289F;
                  }
               } else {
                  pred = -0.09574869F;
               }
            } else {
               pred = -0.09567036F;
            }
         } else if (data[16] < 0.003906250465661287) {
            pred = 0.074312024F;
         } else {
            pred = -0.0956551F;
         }
      } else if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) {
         if (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[34])) {
            pred = -0.095664926F;
         } else {
            pred = -0.09565665F;
         }
      } else {
         pred = 0.09035121F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{97, 16, 26, 117, 24, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -27, 111, -65, -16, -33, -1, -2, -1, -1, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0, 1};
   public static final byte[] GRPSPLIT3 = new byte[]{-5, -1, -1, -1, -1, -1, -1, 127};
}
