/*
 * Scores a row through one fixed decision tree in score0, splitting on numeric thresholds and on
 * integer codes tested against the GRPSPLIT bit sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_0 {
   static final double score0(double[] data) {
      // Needs at least 50 values. Example: data[7] of 3.0 is not below 2.987556219100952, so the
      // result depends only on data[30] and data[29], such as -0.099678025 when data[30] is 0.4.
      return data[7] < 2.987556219100952D ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? (data[41] < 17.5D ? -0.09598997F : -0.09583692F) : (data[25] < 0.1796875298023224D ? -0.09584463F : -0.0957331F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[32]) ? -0.09571657F : -0.09570227F) : (data[5] < 5.3125D ? -0.095683895F : -0.095692165F))) : 0.07164633F) : (data[30] < 0.4189453721046448D ? -0.099678025F : (data[29] < 0.003906250465661287D ? 0.075552694F : 0.10445084F));
   }

   public static final byte[] GRPSPLIT0 = new byte[]{15, -40, 100, 77};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -25, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{53, -4, -75, 82, 3, -92, -97, 88, -113, 27, 2};
   public static final byte[] GRPSPLIT3 = new byte[]{61, 114, -3, -5, -1, -1, -1, -4, -65, -1, 15};
}
