/*
 * Walks a fixed decision tree for one feature row and returns its leaf, with an exact test on
 * data[6] at the root and a set test on data[47] below it.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_10 {
   static final double score0(double[] data) {
      double pred;
      // Every row whose data[6] is not exactly 39.0 (NaN included) takes this subtree.
      if (data[6] != 39.0) {
         if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])) {
            if (data[89] < 0.5) {
               // A data[26] of 0.1875 or more (or NaN) goes to data[30], where a value below
               // 0.6875 gives -0.0395 and any other value, NaN included, gives 0.0958.
               if (!(data[26] < 0.1875000298023224)) {
                  if (data[30] < 0.6875000596046448) {
                     pred = -0.039529573F;
                  } else {
                     pred = 0.09582531F;
                  }
               } else if (data[10] < 1.5) {
                  pred = -0.09566689F;
               } else {
                  pred = -0.09568155F;
               }
            } else {
               pred = -0.09583885F;
            }
         } else if (!(data[50] < 0.5)) {
            pred = -0.09565281F;
         } else {
            pred = 0.06187753F;
         }
      } else if (!(data[37] < 917.5)) {
         pred = -0.0956532F;
      } else {
         pred = 0.078685954F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
}
