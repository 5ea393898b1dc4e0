/*
 * Scores one decision tree; when data[11] is not 5, data[68] or data[69] at or above 0.5 returns
 * 1.0. Three GRPSPLIT sets cover the data[47], data[31] and data[49] splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_7 {
   static final double score0(double[] data) {
      // The data[47] lookup passes offset 32 with the one-byte GRPSPLIT0. When data[11] is 5,
      // data[25] at or above 0.0019531 gives 1.0.
      double pred = data[11] != 5.0 ? (data[68] < 0.5 ? (data[69] < 0.5 ? (data[12] < 2.5 ? (data[1] < 443.5 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 32, (int)data[47]) ? 0.0F : 1.0F)) : (data[57] < 0.5 ? (data[67] < 0.5 ? 0.0F : 1.0F) : 0.0F)) : 1.0F) : 1.0F) : (data[25] < 0.0019531252328306437 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? 0.0F : 1.0F)) : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 32, 0};
}
