/*
 * Walks one decision tree that returns 1.0 when d[53] is not below 0.5, and otherwise tests d[27],
 * a bit-set lookup of d[47], d[9], d[79] and d[42].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_1 {
   static final double score0(double[] d) {
      double pred;
      pred = d[53] < 0.5 ? d[27] < 0.9980469942092896 ? 0.0F : !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47]) ? 0.0F : d[9] < 11.5 ? d[79] < 0.5 ? d[42] < 93.85964965820312 ? 1.0F : 0.0F : 0.0F : 0.0F : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
