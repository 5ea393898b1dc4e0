/*
 * Evaluates a fixed decision tree in which a data[6] equal to 3.0 returns 0.09199159 at once.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_16 {
   static final double score0(double[] data) {
      // data[47] is tested twice, first against GRPSPLIT1 with offset 6 and then against GRPSPLIT2
      // with offset 0. Membership in GRPSPLIT1 returns 0.09205843.
      double pred = data[6] != 3.0 ? (data[5] < 4.556636333465576 ? (data[43] < 88.33705139160156 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? -0.09565346F : 0.06574738F) : 0.09578183F) : (data[42] < 98.89666748046875 ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.0957783F : -0.095656715F) : 0.09205843F) : -0.0957147F)) : 0.09199159F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -33, -35, -41, -1, 127, -65, -73, -33, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{35, 32, 98, -36, 8};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -3, -1, -1, 7};
}
