/*
 * Returns 1.0 when (int)data[34] is in GRPSPLIT0 at offset 15, and the small constant 0.0011560693
 * otherwise, so it never returns exactly 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_63_class_20 {
   static final double score0(double[] data) {
      double pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[34]) ? 0.0011560693F : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-81, -78, 119, -5, -3, -30, -73, 82, 1};
}
