/*
 * Scores one decision tree; five GRPSPLIT bit sets serve the categorical splits on data[49],
 * data[31] and data[48]. The two lookups on data[31] pass offsets 68 and 17 to
 * GenModel.bitSetContains, while the others pass 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_20 {
   static final double score0(double[] data) {
      // Example: data[11] = 4 and data[25] = 0.1 skip the data[31] lookup and test data[49]
      // against GRPSPLIT4; a member with data[3] at or above 695.5 gives 1.0. Reads up to
      // data[94].
      double pred = data[11] != 4.0 ? (data[92] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? (data[38] < 3515.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 68, (int)data[31]) ? 0.0F : 1.0F) : (data[4] < 143974.0 ? 1.0F : 0.0F)) : (data[1] < 887.0 ? (data[94] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48]) ? (data[1] < 9.0 ? 0.0F : 1.0F) : 1.0F) : 1.0F) : 0.0F)) : 1.0F) : (data[25] < 0.0019531252328306437 ? (!GenModel.bitSetContains(GRPSPLIT3, 17, (int)data[31]) ? 0.0F : 1.0F) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[49]) ? 0.0F : (data[3] < 695.5 ? 0.0F : 1.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1};
   public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 4, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{-127, -64, 4, 32, 48, 0, 32};
   public static final byte[] GRPSPLIT4 = new byte[]{0, 16, 0, 0};
}
