/*
 * Scores a row through one decision tree, choosing branches by numeric thresholds and by whether
 * integer codes from columns 31, 35 and 47 lie in the GRPSPLIT bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_13 {
   static final double score0(double[] data) {
      // Needs at least 48 values. When data[16] is at least 0.0493164137005806, and a NaN there
      // takes that same branch, only data[8] and data[12] are read: data[8] of 20 gives
      // 0.09936373.
      return data[16] < 0.0493164137005806D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? -0.09672269F : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47]) ? -0.09598251F : -0.095788546F) : (data[2] < 4911.5D ? -0.09576707F : -0.09602157F)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int)data[35]) ? -0.09570261F : -0.09570109F) : -0.0956839F))) : (data[8] < 17.0D ? (data[12] < 4.5D ? -0.09588582F : -0.095696434F) : 0.09936373F);
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, 63, -9, -1, -1, 27};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -15, 95, 63, -1, 1};
   public static final byte[] GRPSPLIT3 = new byte[]{63, -4, -80, -46, 15, -128, 15, 74, -122, 31, 2};
   public static final byte[] GRPSPLIT4 = new byte[]{75, -33, 89, -73, -21, -35, -66, -21, 62};
}
