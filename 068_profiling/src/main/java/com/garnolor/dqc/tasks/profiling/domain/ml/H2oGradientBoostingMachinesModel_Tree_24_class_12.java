/*
 * Returns one decision-tree output for a row by following threshold and bit-set membership tests
 * to a float constant.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_12 {
   static final double score0(double[] data) {
      // Needs at least 48 values. data[8] is tested twice: at 32.5 or more it returns 0.071556866
      // below 36.5 and -0.11455928 from 36.5 up, so 34.0 yields 0.071556866; data[5] likewise
      // splits at 33.009727478027344 and again at 15.449814796447754.
      return data[8] < 32.5D ? (data[5] < 33.009727478027344D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (data[5] < 15.449814796447754D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? -0.09597609F : -0.095805824F) : (data[9] < 42.0D ? -0.095772006F : -0.09601451F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[32]) ? -0.09570362F : -0.09569542F) : -0.09568389F)) : -0.0988474F) : (data[8] < 36.5D ? 0.071556866F : -0.11455928F);
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{-97, -15, 91, 63, -1, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{53, -8, -80, -46, 15, -128, 15, 74, -122, 31, 2};
   public static final byte[] GRPSPLIT3 = new byte[]{61, -78, 29, -34, 95, -74, -1, -4, -113, 61};
}
