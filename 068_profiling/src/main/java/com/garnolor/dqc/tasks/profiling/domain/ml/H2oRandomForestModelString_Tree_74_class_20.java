/*
 * Scores the feature array through one decision tree built mostly from bit-set tests on d[49],
 * d[47], d[33] and d[35], with two numeric cuts.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_74_class_20 {
   static final double score0(double[] d) {
      double pred;
      // GRPSPLIT2 and GRPSPLIT4 both test d[33], each with its own offset (32 and 18), on
      // different branches.
      pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) d[49]) ? d[40] < 57.5 ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) d[47]) ? 0.0F : d[27] < 0.01171875186264515 ? !GenModel.bitSetContains(GRPSPLIT2, 32, (int) d[33]) ? 0.0F : 1.0F : 0.0F : !GenModel.bitSetContains(GRPSPLIT3, 13, (int) d[35]) ? 0.0F : 1.0F : !GenModel.bitSetContains(GRPSPLIT4, 18, (int) d[33]) ? 0.0F : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{5, 16, 0, 0, 8};
   public static final byte[] GRPSPLIT3 = new byte[]{1, 69, 0, 9};
   public static final byte[] GRPSPLIT4 = new byte[]{21, 10, 38, 48, -94, 10, -100, 4};
   public static final byte[] GRPSPLIT0 = new byte[]{0, 84, 16, 0};
}
