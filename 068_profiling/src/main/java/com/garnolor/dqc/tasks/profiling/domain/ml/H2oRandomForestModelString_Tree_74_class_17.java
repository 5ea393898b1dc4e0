/*
 * Scores the feature array through one decision tree whose branches combine numeric cut points
 * with two bit-set lookups.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_17 {
   static final double score0(double[] d) {
      double pred;
      // A NaN in d[6] satisfies != 16.0, so it takes the first branch, while a NaN in any < test
      // takes the side after the colon.
      pred = d[6] != 16.0 ? d[25] < 0.9931641817092896 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49]) ? d[6] < 9.5 ? 0.0F : d[37] < 157.5 ? d[13] < 0.5 ? 0.0F : 1.0F : 0.0F : 1.0F : d[77] < 0.5 ? 0.0F : 1.0F : d[16] < 0.0019531252328306437 ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47]) ? 0.0F : 1.0F : 0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT1 = new byte[]{6, 64, 0, 0};
   public static final byte[] GRPSPLIT0 = new byte[]{32, 0, 0, 0};
}
