/*
 * Computes one leaf value for a feature row by walking a fixed decision tree, with a set test on
 * data[49] at the root and, beneath it, subtrees split mainly by data[16], data[10] and data[9].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_48_class_5 {
   static final double score0(double[] data) {
      double pred;
      // A data[49] level in GRPSPLIT0 (offset 3) skips the whole subtree and returns 0.0944.
      if (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[49])) {
         if (data[16] < 0.0019531252328306437) {
            // Only an exact 1.0 in data[10] takes the else branch, where data[27], data[39] and
            // data[37] decide.
            if (data[10] != 1.0) {
               if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])) {
                  if (data[2] < 781.5) {
                     pred = -0.09569786F;
                  } else {
                     pred = -0.09567034F;
                  }
               } else if (data[23] < 0.3515625596046448) {
                  pred = -0.09567126F;
               } else {
                  pred = -0.09565438F;
               }
            } else if (data[27] < 0.9921876192092896) {
               if (data[39] < 17.5) {
                  pred = -0.09565619F;
               } else {
                  pred = -0.09566473F;
               }
            } else if (data[37] < 157.5) {
               pred = -0.09596264F;
            } else {
               pred = -0.09568691F;
            }
         } else if (data[9] < 17.5) {
            if (data[16] < 0.03318750113248825) {
               if (data[8] < 8.5) {
                  pred = -0.09565747F;
               } else {
                  pred = -0.095658764F;
               }
            } else if (data[3] < 68.5) {
               pred = -0.09565619F;
            } else {
               pred = -0.09565384F;
            }
         } else if (data[5] < 16.832387924194336) {
            pred = 0.09571252F;
         } else {
            pred = -0.095656216F;
         }
      } else {
         pred = 0.094438575F;
      }

      return pred;
   }

   /**
    * Root set table for data[49], read with offset 3.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{1, 1, -119, -112, 1};
   /**
    * Set table for the data[47] test, read with offset 0; found levels go to the data[23] split.
    */
   public static final byte[] GRPSPLIT1 = new byte[]{-1, 123, -2, -2, -1, 31};
}
