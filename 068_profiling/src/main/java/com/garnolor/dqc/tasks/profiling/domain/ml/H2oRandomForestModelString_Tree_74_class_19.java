/*
 * Returns 1.0 when the truncated value of d[49] is found in the one-byte bit set at offset 33,
 * else 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_19 {
   static final double score0(double[] d) {
      double pred;
      pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int) d[49]) ? 0.0F : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
}
