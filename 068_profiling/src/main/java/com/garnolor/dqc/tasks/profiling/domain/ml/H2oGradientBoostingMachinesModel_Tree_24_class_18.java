/*
 * Computes one decision-tree score from a row using thresholds and two bit sets over the code in
 * column 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_18 {
   static final double score0(double[] data) {
      // Needs at least 83 values; with data[82] at 0.5 or more, data[29] picks 0.098883376 or
      // 0.023725303.
      return data[82] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[55] < 0.5D ? (data[16] < 0.0937500149011612D ? (!GenModel.bitSetContains(GRPSPLIT1, 6, (int)data[47]) ? -0.09601754F : 0.0791646F) : 0.049779974F) : -0.10002388F) : 0.041842636F) : (data[29] < 0.0585937574505806D ? 0.098883376F : 0.023725303F);
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 22, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{91, 56, 2, 105, 32};
}
