/*
 * Walks one decision tree rooted at d[50], in which both bit-set lookups test d[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_75_class_11 {
   static final double score0(double[] d) {
      double pred;
      pred = d[50] < 0.5 ? d[28] < 0.9882813692092896 ? 0.0F : d[68] < 0.5 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[47]) ? 0.0F : 0.90909094F : 0.0F : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47]) ? 0.0F : 1.0F;
      return pred;
   }

   /**
    * GRPSPLIT0 and GRPSPLIT1 hold equal bytes but are separate arrays, each used on its own
    * branch.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 16, 0};
}
