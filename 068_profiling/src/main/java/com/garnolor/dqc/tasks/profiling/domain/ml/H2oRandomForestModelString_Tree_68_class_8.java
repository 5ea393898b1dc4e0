/*
 * Returns 1.0 when the truncated data[32] is in the eight-byte GRPSPLIT0 bitset, read with a bit
 * offset of 22, and 0.0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_68_class_8 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      pred = !GenModel.bitSetContains(GRPSPLIT0, 22, (int)data[32]) ? 0.0F : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 5, 0, 0, 0, 0, 126};
}
