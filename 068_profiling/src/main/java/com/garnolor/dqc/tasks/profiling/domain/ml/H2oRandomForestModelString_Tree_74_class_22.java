/*
 * Scores the feature array through a small decision tree with a first numeric cut on d[5] and one
 * bit-set lookup of d[47] at offset 35.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_22 {
   static final double score0(double[] d) {
      double pred;
      pred = d[5] < 45.01337432861328 ? d[25] < 0.0019531252328306437 ? !GenModel.bitSetContains(GRPSPLIT0, 35, (int) d[47]) ? 0.0F : 1.0F : 0.0F : d[27] < 0.9980469942092896 ? 1.0F : d[95] < 0.5 ? 1.0F : 0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{3};
}
