/*
 * Evaluates a fixed decision tree in which rows with data[6] equal to 8.0 are split only by
 * data[2] at 83.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_2 {
   static final double score0(double[] data) {
      // The category test on data[47] passes offset 18 to GenModel.bitSetContains, and a member
      // returns 0.09438529.
      double pred = data[6] != 8.0 ? (data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 18, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? (data[39] < 12.5 ? -0.095659904F : -0.09573059F) : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[49]) ? -0.09566879F : 0.080804616F)) : 0.09438529F) : 0.09569825F) : (data[2] < 83.5 ? -0.095677376F : 0.07009284F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{49, -80, 7, 2};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, 95, -5, -2, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 58, -3, 66, 3};
}
