/*
 * Picks one leaf of a fixed decision tree for a feature row, testing data[7] twice at different
 * thresholds and using set tests on data[47] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_0 {
   static final double score0(double[] data) {
      double pred;
      // A data[7] of 3.486 or more, or a NaN, returns 0.0339 without any further test.
      if (!(data[7] < 3.485917091369629)) {
         pred = 0.033947367F;
      } else {
         if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
            // Only data[7] below 3.486 reaches this point, so the test isolates the band from
            // 3.186 to 3.486; for example, 3.3 gives 0.0487 when the data[47] level is not in
            // GRPSPLIT0.
            if (!(data[7] < 3.1859025955200195)) {
               pred = 0.048740346F;
            } else if (data[10] < 1.5) {
               if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])) {
                  pred = -0.095663406F;
               } else {
                  pred = -0.09565286F;
               }
            } else if (data[2] < 780.5) {
               pred = -0.09567111F;
            } else {
               pred = -0.09566805F;
            }
         } else {
            // A data[47] level found in GRPSPLIT0 (offset 0) gives the positive leaf 0.0957.
            pred = 0.09569352F;
         }
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 33, 0, 56};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -17, -9, -2, -1, -1, -1, -1, -1, 3};
}
