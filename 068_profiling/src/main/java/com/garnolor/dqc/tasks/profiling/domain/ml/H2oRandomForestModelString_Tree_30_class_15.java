/*
 * Scores one decision tree over the feature array. Four categorical splits, on data[34], data[47],
 * data[48] and data[45], each test the truncated value against their own GRPSPLIT table through
 * GenModel.bitSetContains with offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_15 {
   static final double score0(double[] data) {
      // When data[11] equals 7, data[45] outside GRPSPLIT3 gives 0.0 and data[9] below 14.5 gives
      // 0.0; after that, data[4] below 996.5 gives 1.0. The highest index read is 71.
      double pred = data[11] != 7.0 ? (data[9] < 17.5 ? (data[2] < 55.5 ? (data[12] < 1.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[34]) ? 0.0F : 0.33333334F)) : 0.0F) : (data[1] < 7253.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[25] < 0.0781250074505806 ? 0.0F : (data[10] != 1.0 ? 0.0F : (data[26] < 0.07500000298023224 ? (data[66] < 0.5 ? (data[71] < 0.5 ? 0.0F : 1.0F) : 0.0F) : 0.0F))) : (data[29] < 0.9296876192092896 ? 0.0F : (data[2] < 446.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48]) ? 0.0F : 1.0F) : (data[57] < 0.5 ? 1.0F : 0.0F)))) : (data[28] < 0.2070312798023224 ? 1.0F : 0.0F))) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[45]) ? 0.0F : (data[9] < 14.5 ? 0.0F : (data[4] < 996.5 ? 1.0F : (data[9] < 22.5 ? 0.0F : 1.0F))));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 32, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 4, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{65, 0, 0, 0};
}
