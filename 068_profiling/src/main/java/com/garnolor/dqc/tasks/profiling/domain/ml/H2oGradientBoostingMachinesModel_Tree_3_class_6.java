/*
 * Scores one feature row with nested tests whose category lookups all read columns 47 and 31.
 * score0 only reads the seven bit sets and stores nothing between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_3_class_6 {
   static final double score0(double[] data) {
      // A data[66] of 0.5 or above returns 0.20177424. Below it, a data[21] of 0.5 returns
      // 0.1767195. One path ends in exactly 0.0, so a zero result is a real leaf value.
      return data[66] < 0.5 ? (data[21] < 0.4218750596046448 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.098741286F : -0.09831754F) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]) ? -0.09793859F : -0.09777959F)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT5, 0, (int)data[47]) ? 0.0F : -0.09795579F) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47]) ? -0.097616106F : -0.09772852F))) : 0.1767195F) : 0.20177424F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-97, -75, 74, 63, -1, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{63, -1, -73, 126};
   public static final byte[] GRPSPLIT3 = new byte[]{-67, -19, 33, -46, -97, -123, -97, 90, -49, 27, 2};
   public static final byte[] GRPSPLIT4 = new byte[]{-55, -75, -21, -59, -49, 29};
   public static final byte[] GRPSPLIT5 = new byte[]{-1, -2, -9, -1, -1, 15};
   public static final byte[] GRPSPLIT6 = new byte[]{-1, -17, -1, -1, -5, 15};
}
