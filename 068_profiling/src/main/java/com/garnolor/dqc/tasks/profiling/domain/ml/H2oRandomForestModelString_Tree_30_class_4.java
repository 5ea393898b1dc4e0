/*
 * Scores one decision tree whose root returns 1.0 when data[58] is at or above 0.5 or is NaN, and
 * data[60] does the same one level down. The deeper path checks data[47], data[32] and data[35]
 * against three GRPSPLIT sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_4 {
   static final double score0(double[] data) {
      // When data[2] is below 55.5, a value of exactly 49 returns 1.0 before the data[39] splits.
      double pred = data[58] < 0.5 ? (data[60] < 0.5 ? (data[2] < 55.5 ? (data[2] != 49.0 ? (data[39] < 33.5 ? (data[39] < 21.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32]) ? 0.0F : 1.0F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[35]) ? 0.0F : (data[40] < 11.5 ? 0.0F : 1.0F))) : 0.0F) : 1.0F) : 0.0F) : 1.0F) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
