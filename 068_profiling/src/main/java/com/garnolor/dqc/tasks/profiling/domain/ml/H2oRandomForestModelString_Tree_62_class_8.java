/*
 * Returns 1.0 when the truncated code in data[32] is in GRPSPLIT0 at offset 22, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_8 {
   static final double score0(double[] data) {
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 22, (int)data[32]) ? 0.0F : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 5, 0, 0, 0, 0, 126};
}
