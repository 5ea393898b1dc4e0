/*
 * Scores the feature array through one decision tree keyed first on whether d[6] differs from
 * 15.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_7 {
   static final double score0(double[] d) {
      double pred;
      // One path to the 0.75 leaf is d[6]≠15, d[25] below its cut, d[47] outside GRPSPLIT0, d[12]
      // ≥ 2.5, d[67] < 0.5 and d[28] not below its cut.
      pred = d[6] != 15.0 ? d[25] < 0.007812500931322575 ? !GenModel.bitSetContains(GRPSPLIT0, 32, (int) d[47]) ? d[12] < 2.5 ? 0.0F : d[67] < 0.5 ? d[28] < 0.7343751192092896 ? 0.0F : 0.75F : 1.0F : 1.0F : 0.0F : d[16] < 0.003906250465661287 ? d[11] < 5.5 ? 1.0F : 0.0F : 0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
}
