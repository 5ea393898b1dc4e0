/*
 * Scores one row with a decision tree whose categorical tests look up codes from data[47] and
 * data[35] in four bit-set tables, filled once at class initialization.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_7 {
   static final double score0(double[] data) {
      // The first test splits on data[12] being exactly 3. In that case only data[47] and data[35]
      // are read, and a data[47] found in GRPSPLIT2 returns 0.09473819. A NaN compares unequal to
      // 3, so it takes the left branch.
      return data[12] != 3.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47]) ? (data[8] < 37.5D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[37] < 174.5D ? -0.09573862F : -0.09580854F) : (data[43] < 99.77679443359375D ? -0.095759004F : -0.09580543F)) : -0.09669317F) : 0.068069234F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[35]) ? -0.095809385F : -0.09566669F) : 0.09473819F);
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;
   public static final byte[] GRPSPLIT2;
   public static final byte[] GRPSPLIT3;

   static {
      // The offsets 3, 0, 0 and 1 used in score0 belong with these arrays in that order.
      GRPSPLIT0 = new byte[]{1, 16, 28, 124, 24, 1};
      GRPSPLIT1 = new byte[]{31, -9, -10, -2, -13, 31};
      GRPSPLIT2 = new byte[]{1, 0, 0, 0, 1};
      GRPSPLIT3 = new byte[]{-1, -1, -1, -1, -1, -5, -1, 1};
   }
}
