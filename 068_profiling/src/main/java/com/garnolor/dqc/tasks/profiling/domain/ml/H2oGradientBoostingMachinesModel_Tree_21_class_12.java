/*
 * Evaluates one fixed tree. A data[8] at or above 32.5, or NaN, is settled by data[11] alone.
 * Below that value, data[5], five category sets and two more thresholds pick a negative leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_12 {
   static final double score0(double[] data) {
      // Example: data[8]=40 with data[11]=30 gives 0.076337606, while data[11]=37 gives
      // -0.11847149 because the test is strict. With data[8] low, a data[5] of 33.01 or more ends
      // at -0.10114425.
      double pred = data[8] < 32.5D ? (data[5] < 33.009727478027344D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (data[5] < 15.449814796447754D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? -0.0961236F : -0.09588153F) : (data[9] < 42.0D ? -0.09584447F : -0.096128255F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[33]) ? -0.095745325F : -0.09574078F) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31]) ? -0.09571512F : -0.095710754F))) : -0.10114425F) : (data[11] < 37.0D ? 0.076337606F : -0.11847149F);
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{-97, -11, 91, 63, -1, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{53, -8, -112, -46, 15, -60, 15, 74, -114, 27, 2};
   public static final byte[] GRPSPLIT3 = new byte[]{-109, -72, 46, -3, -18, -69, -73, -25, -8, 6};
   public static final byte[] GRPSPLIT4 = new byte[]{-1, -1, -1, 31, -7, -35, -1, -6, -5, -1, 3};
}
