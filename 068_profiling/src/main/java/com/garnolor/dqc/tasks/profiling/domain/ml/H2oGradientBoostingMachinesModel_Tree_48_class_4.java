/*
 * Selects a leaf of a fixed decision tree for one feature row, using threshold and exact-value
 * tests and three set tests on the int-cast entries data[31], data[49] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_4 {
   static final double score0(double[] data) {
      double pred;
      // A data[31] level found in GRPSPLIT0, tested with offset 23, goes straight to the largest
      // leaf, 0.0969.
      if (!GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31])) {
         if (data[9] < 3.5) {
            // When data[9] is below 3.5, only an exact 2.0 gets the positive leaf; values of 1.0
            // or 2.5 do not.
            if (data[9] != 2.0) {
               pred = -0.09577482F;
            } else {
               pred = 0.08176886F;
            }
         } else if (data[12] < 5.5) {
            // Passing offset 19 shifts which data[49] levels map into GRPSPLIT1; a found level
            // gives the positive leaf 0.0535.
            if (!GenModel.bitSetContains(GRPSPLIT1, 19, (int)data[49])) {
               if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])) {
                  pred = -0.09568132F;
               } else {
                  pred = -0.095681705F;
               }
            } else {
               pred = 0.053486854F;
            }
         } else if (data[1] < 666.5) {
            pred = 0.09114865F;
         } else {
            pred = -0.095662996F;
         }
      } else {
         pred = 0.09688691F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
   public static final byte[] GRPSPLIT1 = new byte[]{-101, -112};
   public static final byte[] GRPSPLIT2 = new byte[]{127, -17, -41, -2, -2, 15};
}
