/*
 * Evaluates a fixed decision tree whose root tests data[49] against GRPSPLIT0 with offset 3.
 * Members return 0.093413 directly.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_5 {
   static final double score0(double[] data) {
      // Example: take data[49] outside GRPSPLIT0, data[47] in GRPSPLIT1, data[5] of at least
      // 15.226545 and data[9] of 20. Since 20 is below 22.5 but not below 18.0, the result is
      // 0.09566914.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[2] < 390.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]) ? -0.095657334F : -0.09565485F) : -0.095663406F) : (data[5] < 15.226545333862305 ? (data[8] < 9.5 ? (data[9] < 6.5 ? -0.09565272F : -0.09565604F) : -0.09572018F) : (data[9] < 22.5 ? (data[9] < 18.0 ? -0.09565286F : 0.09566914F) : (data[37] < 4842.5 ? -0.09565388F : -0.09567143F)))) : 0.093413F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 4, -115, -112};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, 115, -2, -2, -2, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -9, -1, -1, -2, -1, -1, 3};
}
