/*
 * Returns the leaf of a fixed decision tree for one feature row, where a small data[22] threshold
 * at the root separates a single positive leaf from a subtree split on data[39], data[37] and
 * data[7].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_15 {
   static final double score0(double[] data) {
      double pred;
      // A data[22] of 0.00283 or more, or a NaN, returns 0.0741 at once.
      if (data[22] < 0.0028277048841118813) {
         // The data[39] tests form bands: below 7.5 goes to further tests, 7.5 to 11 gives 0.1022,
         // and 11 or more, or a NaN, goes on to data[37].
         if (data[39] < 11.0) {
            if (data[39] < 7.5) {
               if (data[10] != 2.0) {
                  // A data[44] level in GRPSPLIT0 (offset 0) gives 0.0949; any other level gives
                  // -0.0355.
                  if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44])) {
                     pred = -0.03550802F;
                  } else {
                     pred = 0.094872005F;
                  }
               } else {
                  pred = -0.037212312F;
               }
            } else {
               pred = 0.1022107F;
            }
         } else if (data[37] < 937.5) {
            // When data[37] is below 937.5, a data[7] of 1.247 or more, or a NaN, gives 0.0772.
            if (data[7] < 1.2466927766799927) {
               if (data[4] < 414.5) {
                  pred = -0.09582374F;
               } else {
                  pred = -0.09567805F;
               }
            } else {
               pred = 0.07717371F;
            }
         } else {
            pred = -0.054621283F;
         }
      } else {
         pred = 0.074088626F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{104, 17, 7, 0};
}
