/*
 * Scores a small decision tree: data[84] at or above 0.5 gives 1.0; otherwise a 1.0 needs data[1]
 * below 56.5 and data[44] in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_8 {
   static final double score0(double[] data) {
      // Reads data[84], so data must hold at least 85 entries.
      double pred = data[84] < 0.5 ? (data[1] < 56.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[44]) ? 0.0F : 1.0F) : 0.0F) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 10, 7, 0};
}
