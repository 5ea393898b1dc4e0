/*
 * Returns the value of the leaf that one feature row reaches in a fixed decision tree of numeric
 * thresholds and byte-table set tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_20 {
   static final double score0(double[] data) {
      double pred;
      // A data[59] of 0.5 or more, or a NaN, comes here, and data[7] then picks the strong or the
      // weak positive leaf; for example, data[7] = 1.0 gives 0.0266.
      if (!(data[59] < 0.5)) {
         if (!(data[7] < 1.2211147546768188)) {
            pred = 0.09752429F;
         } else {
            pred = 0.02660875F;
         }
      } else {
         // The data[33] lookup passes offset 2; a level found in GRPSPLIT0 bypasses the data[47]
         // subtree and gets the positive leaf 0.0906.
         if (!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[33])) {
            if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
               // A data[37] of 859.5 or more, or a NaN, takes the first leaf, because the negated
               // < test is true for both.
               if (!(data[37] < 859.5)) {
                  pred = -0.09568762F;
               } else {
                  pred = -0.095661774F;
               }
            } else if (data[43] < 99.88839721679688) {
               if (data[22] < 0.0011458334047347307) {
                  pred = -0.09566492F;
               } else {
                  pred = -0.09567463F;
               }
            } else {
               pred = -0.0956715F;
            }
         } else {
            pred = 0.09061966F;
         }
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{25, -17, 127, -21, -9, -1, -9, -1, -1, 4};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -17, -1, -2, -1, 31};
}
