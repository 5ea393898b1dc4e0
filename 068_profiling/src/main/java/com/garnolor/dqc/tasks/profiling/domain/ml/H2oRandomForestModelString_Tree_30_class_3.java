/*
 * Scores one decision tree, branching first on whether data[11] equals 12; the left subtree checks
 * data[48] against GRPSPLIT0 when data[10] is below 2.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_3 {
   static final double score0(double[] data) {
      // Example: data[11] = 12, data[25] = 0.5 and data[77] = 0 give 1.0, while data[25] below
      // 0.3085937798 gives 0.0. The highest index read is 77.
      double pred = data[11] != 12.0 ? (data[9] < 47.5 ? (data[10] < 2.5 ? (data[21] < 0.3867188096046448 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? 0.0F : 1.0F)) : (data[1] < 443.5 ? (data[50] < 0.5 ? 1.0F : 0.0F) : 0.0F)) : (data[15] < 0.005859375931322575 ? (data[30] < 0.1718750149011612 ? (data[14] < 0.4765625596046448 ? (data[66] < 0.5 ? (data[5] < 479.011962890625 ? 1.0F : 0.0F) : 0.0F) : 0.0F) : (data[25] < 0.1250000149011612 ? 0.0F : (data[12] < 14.5 ? 1.0F : 0.0F))) : 0.0F)) : (data[25] < 0.3085937798023224 ? 0.0F : (data[77] < 0.5 ? 1.0F : 0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 64};
}
