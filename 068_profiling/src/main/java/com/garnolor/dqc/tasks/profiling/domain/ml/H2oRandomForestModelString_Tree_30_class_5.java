/*
 * Scores one decision tree; when data[11] is not 13, data[64] below 0.5 defers to a GRPSPLIT0
 * lookup of data[49], and otherwise the result is 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_30_class_5 {
   static final double score0(double[] data) {
      // If data[11] is 13, a 1.0 needs data[25] below 0.0058594 and data[9] at 17.5 or more.
      double pred = data[11] != 13.0 ? (data[64] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? 0.0F : 1.0F) : 1.0F) : (data[25] < 0.005859375465661287 ? (data[9] < 17.5 ? 0.0F : 1.0F) : 0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{8, 0, 0, 0};
}
