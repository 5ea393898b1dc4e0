/*
 * Scores one feature row by walking a fixed binary decision tree: numeric nodes compare one entry
 * of data with a threshold, set nodes cast an entry to int and look it up in a byte table through
 * GenModel.bitSetContains, and the float leaf reached is returned widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_19 {
   static final double score0(double[] data) {
      double pred;
      // A data[49] level found in GRPSPLIT0 (looked up with offset 33) skips every other test and
      // gets the only positive leaf; (int) truncates, so 5.9 is looked up as level 5.
      if (!GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49])) {
         // The != test matches only an exact 2.0; a NaN entry compares unequal and so stays on
         // this side.
         if (data[10] != 2.0) {
            if (data[42] < 99.90406799316406) {
               if (data[5] < 15.226545333862305) {
                  pred = !GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09566787F : -0.095652886F;
               } else if (data[1] < 1329.5) {
                  pred = -0.095654234F;
               } else {
                  pred = -0.09566263F;
               }
            } else {
               pred = -0.09566569F;
            }
         } else if (data[37] < 937.5) {
            pred = -0.09565931F;
         } else {
            pred = -0.095672995F;
         }
      } else {
         pred = 0.09569143F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
   /**
    * Membership table for the data[31] test, read with offset 1; changing its bytes changes which
    * levels reach the second leaf.
    */
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
}
