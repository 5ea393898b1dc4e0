/*
 * Fixed decision tree over data returning 0.0 or 1.0; data[78] at or above 0.5, or NaN, returns
 * 1.0 before any set is consulted.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_17 {
   static final double score0(double[] data) {
      // GRPSPLIT0 and GRPSPLIT1 are both tested on (int)data[47]; which one is used depends on
      // whether data[11] is below 11.0.
      double pred = (double)(data[78] < 0.5D ? (data[11] < 11.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : 1.0F) : (data[16] < 0.003906250465661287D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[11] < 25.0D ? (data[8] < 15.5D ? (data[28] < 0.9000000953674316D ? 0.0F : (data[65] < 0.5D ? (data[26] < 0.10000000894069672D ? (data[21] < 0.17500002682209015D ? 1.0F : 0.0F) : 0.0F) : 0.0F)) : 0.0F) : 0.0F) : 1.0F) : (data[0] < 4305.5D ? 0.0F : 1.0F))) : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{16, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{2, 72, 4, 0};
}
