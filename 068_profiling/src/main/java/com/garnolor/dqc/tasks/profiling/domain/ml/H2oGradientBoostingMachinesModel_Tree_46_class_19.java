/*
 * Returns one decision tree's leaf for a feature row. A data[88] of 0.5 or more returns
 * 0.09570693, and every other path ends in a negative leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_19 {
   static final double score0(double[] data) {
      // The root reads data[88], so every call needs an array with at least 89 entries.
      double pred =
         data[88] < 0.5F
            ? (data[10] != 2.0
               ? (data[43] < 99.88839721679688
                  ? (data[5] < 15.226545333862305
                     ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.09567274F : -0.09565317F)
                     : (data[1] < 1329.5 ? -0.09565503F : -0.09566593F))
                  : -0.09566993F)
               : (data[37] < 937.5 ? -0.095661305F : -0.09567837F))
            : 0.09570693F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3};
}
