/*
 * Scores the data array with a fixed decision tree whose root tests whether the int-cast data[47]
 * falls in the GRPSPLIT0 category set. Members go to the data[50] branch, which returns one of two
 * positive leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_11 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[10] != 2.0 ? (data[43] < 99.88839721679688 ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09565839F : -0.09565238F) : (data[1] < 1329.5 ? -0.09565268F : -0.09565506F)) : -0.09566011F) : (data[37] < 937.5 ? -0.095655195F : -0.09566678F)) : (data[50] < 0.5 ? 0.017335886F : 0.095655456F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
   /**
    * Mask for the data[31] test, which passes offset 1 rather than 0.
    */
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -17, -17, -1, -2, -1, -1, -1, -1, -1, 3};
}
