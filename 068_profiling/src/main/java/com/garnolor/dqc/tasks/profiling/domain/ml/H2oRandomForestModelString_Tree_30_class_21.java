/*
 * Scores one decision tree; four GRPSPLIT sets handle the categorical splits on data[34],
 * data[32], data[47] and data[31]. The data[34] lookup uses offset 14 and the others use offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_21 {
   static final double score0(double[] data) {
      // If data[11] is 3 and data[75] is at or above 0.5, the result is 1.0; otherwise data[31]
      // must be in GRPSPLIT3 to go on. Fractional leaves such as 0.045454547F widen from float to
      // double. The highest index read is 75.
      double pred = data[11] != 3.0 ? (data[9] < 20.5 ? (data[12] < 2.5 ? (data[43] < 87.27679443359375 ? (data[2] < 446.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 14, (int)data[34]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32]) ? 0.0F : (data[7] < 1.06873619556427 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? 0.0F : 0.045454547F) : 0.0F)) : 1.0F) : 0.0F) : 0.0F) : 0.23076923F) : 0.0F) : (data[75] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[31]) ? 0.0F : (data[41] < 33.5 ? (data[71] < 0.5 ? 0.0F : (data[36] < 2.0 ? (data[73] < 0.5 ? 0.0F : 1.0F) : 0.0F)) : (data[25] < 0.0047650714404881 ? (data[71] < 0.5 ? (data[5] < 6.167662620544434 ? (data[5] < 5.869919776916504 ? 0.0F : 1.0F) : 0.0F) : 0.42857143F) : 0.0F))) : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0, 0, 0, -128};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 0, 0, 0};
}
