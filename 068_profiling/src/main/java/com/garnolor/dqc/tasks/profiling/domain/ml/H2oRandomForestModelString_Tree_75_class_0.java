/*
 * Walks one decision tree rooted at d[50], with one bit-set lookup of d[49] and a fractional leaf
 * of 0.06666667.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_0 {
   static final double score0(double[] d) {
      double pred;
      // Example: d[50]=1, d[10]=1, d[37]=100 and d[8]=5 return 0.06666667.
      pred = d[50] < 0.5 ? d[10] < 3.5 ? d[28] < 0.007812500931322575 ? d[12] < 2.5 ? 0.0F : !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49]) ? 0.0F : 1.0F : 0.0F : d[21] < 0.5000000596046448 ? 1.0F : 0.0F : d[10] < 1.5 ? d[37] < 79.5 ? 1.0F : d[8] < 9.5 ? 0.06666667F : 0.0F : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 5, 0};
}
