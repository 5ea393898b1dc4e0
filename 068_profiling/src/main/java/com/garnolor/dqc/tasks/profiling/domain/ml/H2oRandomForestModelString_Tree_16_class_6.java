/*
 * Scores a row through a decision tree where a column 47 level in GRPSPLIT0 at offset 34 returns
 * 1. Otherwise, a split of column 1 at 997.5 picks a subtree, and column 1 is tested again at 275
 * further down.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_6 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 34, (int)data[47]) ? (data[1] < 997.5F ? (data[8] < 9.5F ? 0.0F : (data[8] < 15.5F ? (data[23] < 0.8984376192092896 ? 0.0F : (data[25] < 0.0312500037252903 ? (data[1] < 275.0F ? 0.0F : 1.0F) : 1.0F)) : 0.0F)) : (data[6] < 17.5F ? 0.0F : (data[65] < 0.5F ? (data[66] < 0.5F ? (data[24] < 0.5000000596046448 ? (data[27] < 0.7500001192092896 ? 1.0F : (data[2] < 2857.5F ? 0.0F : 1.0F)) : 0.0F) : 1.0F) : 1.0F))) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 1};
}
