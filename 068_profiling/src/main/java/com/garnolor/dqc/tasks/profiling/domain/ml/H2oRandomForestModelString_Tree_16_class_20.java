/*
 * Scores a row through a decision tree whose categorical tests use bit sets with offsets. The
 * second argument to bitSetContains is subtracted from the level before the lookup. So GRPSPLIT0,
 * which has offset 24 and three bytes, covers levels 24 to 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_20 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 24, (int)data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 15, (int)data[32]) ? (data[1] < 2972.0F ? 0.0F : (data[59] < 0.5F ? 0.0F : 1.0F)) : 1.0F) : (data[92] < 0.5F ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[46]) ? (!GenModel.bitSetContains(GRPSPLIT3, 24, (int)data[31]) ? 0.0F : 1.0F) : 1.0F) : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{69, 0, 16};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 2, 0, 4, 1, 0, 64};
   public static final byte[] GRPSPLIT2 = new byte[]{-96, 0, 0, 0};
   public static final byte[] GRPSPLIT3 = new byte[]{-95, 16};
}
