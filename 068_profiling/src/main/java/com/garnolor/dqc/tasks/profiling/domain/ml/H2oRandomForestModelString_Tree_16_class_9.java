/*
 * Returns 0 unless column 2 reaches 809.5 and column 47's level is in GRPSPLIT0. The only path to
 * 1 also needs column 8 to be at least 15.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_9 {
   static final double score0(double[] data) {
      double pred = data[2] < 809.5F ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? 0.0F : (data[29] < 0.6914063692092896 ? 0.0F : (data[56] < 0.5F ? (data[71] < 0.5F ? (data[8] < 15.5F ? 0.0F : 1.0F) : 0.0F) : 0.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
