/*
 * Returns one decision-tree score for a row of doubles: score0 tests column 6 for the exact value
 * 29.0, then numeric thresholds and bit-set membership of integer codes, and yields the float
 * constant at the end of the path taken.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_23_class_9 {
   static final double score0(double[] data) {
      // Needs at least 50 values in data. A NaN in data[6] counts as not equal to 29.0 and enters
      // the large subtree; data[6] of exactly 29.0 returns 0.09723991 without reading anything
      // else.
      return data[6] != 29.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? (data[41] < 17.5D ? -0.096082374F : -0.09587236F) : (!GenModel.bitSetContains(GRPSPLIT2, 2, (int)data[49]) ? -0.09586413F : -0.09571975F)) : (data[2] < 4855.5D ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47]) ? -0.095796555F : -0.095793076F) : -0.09605205F)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int)data[32]) ? (!GenModel.bitSetContains(GRPSPLIT6, 1, (int)data[31]) ? -0.09571454F : -0.09571449F) : -0.09570453F) : -0.09569079F)) : 0.09723991F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{-97, -11, 91, 63, -1, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -3, -1, -65};
   public static final byte[] GRPSPLIT3 = new byte[]{-1, -98, -65, -65, -33, 1};
   public static final byte[] GRPSPLIT4 = new byte[]{53, -8, -80, -46, 15, -128, 15, 74, -122, 31, 2};
   public static final byte[] GRPSPLIT5 = new byte[]{61, -78, 29, -34, 95, -74, -1, -4, -113, 61};
   public static final byte[] GRPSPLIT6 = new byte[]{13, -1, -65, -9, 7, -1, -9, -2, -9, -65, 1};
}
