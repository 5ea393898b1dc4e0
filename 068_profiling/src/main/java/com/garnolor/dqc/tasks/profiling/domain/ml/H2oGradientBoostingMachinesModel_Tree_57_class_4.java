/*
 * Evaluates a fixed decision tree rooted at a category test: a data[31] in GRPSPLIT0, read with
 * offset 23, returns 0.09607736 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_4 {
   static final double score0(double[] data) {
      // Outside that set, a data[41] below 11.0 leads to a second category test on the same
      // data[31] value.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31]) ? (data[41] < 11.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? -0.09566918F : (data[82] < 0.5 ? (data[71] < 0.5 ? -0.09565785F : -0.09566185F) : 0.060238566F)) : (data[39] < 29.5 ? 0.062534094F : (data[7] < 1.3917412757873535 ? (data[12] != 1.0 ? -0.09567533F : -0.095656104F) : 0.05909862F))) : 0.09607736F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-123, 0, 0, 0, 0, 0, 13};
   public static final byte[] GRPSPLIT1 = new byte[]{-9, -49, -113, -21, -115, -1, -3, 126, -81, -1, 7};
}
