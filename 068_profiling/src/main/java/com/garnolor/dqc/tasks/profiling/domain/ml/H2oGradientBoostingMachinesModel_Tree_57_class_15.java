/*
 * Evaluates a fixed decision tree that splits data[39] three times, at 11.5, 8.5 and 6.5, before
 * any other test on that side.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_15 {
   static final double score0(double[] data) {
      // Example: a data[39] of 10 is below 11.5 but not below 8.5, so the result is 0.09685359. A
      // value of 7 gives -0.06592458.
      double pred = data[39] < 11.5 ? (data[39] < 8.5 ? (data[39] < 6.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[10] < 1.5 ? -0.02415536F : -0.09610006F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? 0.09075394F : 0.05796816F)) : -0.06592458F) : 0.09685359F) : (data[37] < 947.0 ? (data[7] < 1.5265625715255737 ? (data[4] < 319.5 ? -0.095730536F : (data[7] < 1.1280208826065063 ? -0.09565557F : -0.09569205F)) : 0.081994824F) : -0.07606955F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -1, 120, -18, -65, -35, -49, 123, -53, -4, 3};
}
