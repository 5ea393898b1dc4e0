/*
 * Runs a feature row through one fixed decision tree and returns the leaf constant. It first tests
 * data[8] for equality with 10.0, then applies thresholds and bit-set membership tests on the
 * codes in data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_46_class_10 {
   static final double score0(double[] data) {
      // When data[8] equals 10.0, only data[2] decides. Below 348.5 yields 0.07733862; anything
      // else, NaN included, yields -0.09570693.
      double pred =
         data[8] != 10.0
            ? (data[26] < 0.1845703423023224F
               ? (data[10] < 1.5F
                  ? (data[6] != 9.0
                     ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.09567165F : -0.09565319F)
                     : -0.09569398F)
                  : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09570211F : -0.0956624F))
               : (data[1] < 443.5
                  ? 0.053588364F
                  : (data[3] < 76.5 ? (data[6] < 41.5 ? -0.095655695F : -0.09565292F) : -0.09566096F)))
            : (data[2] < 348.5 ? 0.07733862F : -0.09570693F);
      return pred;
   }

   /**
    * Membership set for data[31], read with offset 1. It is reached only when data[26] and
    * data[10] are below their thresholds and data[6] is not 9.0.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -17, -9, -2, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, 127, -2, -2, -1, 31};
}
