/*
 * Evaluates one fixed tree. A data[43] of at least 99.909325, or NaN, returns 0.037380677 without
 * any other test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_1 {
   static final double score0(double[] data) {
      // data[47] is tested against GRPSPLIT0 and then GRPSPLIT1, both with offset 0, and being in
      // GRPSPLIT0 ends that branch at 0.095259905. Example: data[37]=3000 with data[23]=0.1 gives
      // -0.109624796.
      double pred = data[43] < 99.9093246459961D ? (data[37] < 2322.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]) ? -0.09786836F : -0.09576856F) : (data[30] < 0.9843751192092896D ? -0.096007F : 0.05045224F)) : 0.095259905F) : (data[23] < 0.1992187798023224D ? -0.109624796F : -0.09623108F)) : 0.037380677F;
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 2, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{63, 123, -122, 126, 126, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{-3, -1, -1, -9, -1, -3, -2, -5, -5, -1, 3};
}
