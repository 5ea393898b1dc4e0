/*
 * Walks a decision tree over one row, and a column 32 level in GRPSPLIT0 returns 1. Otherwise,
 * column 8 below 3 tests column 46 against GRPSPLIT1. Larger values of column 8 split on column 43
 * at 92.85714721679688.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_16 {
   static final double score0(double[] data) {
      // The test data[8] != 6.0F follows data[8] < 17.5F on its path, so only a value of exactly 6
      // can reach the column 55 test.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32]) ? (data[8] < 3.0F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[46]) ? (data[29] < 0.2500000298023224 ? (data[4] < 76240.5F ? (data[82] < 0.5F ? 1.0F : 0.0F) : 0.0F) : 0.0F) : 1.0F) : (data[43] < 92.85714721679688 ? (data[28] < 0.9882813692092896 ? 0.0F : (data[16] < 0.0937500149011612 ? (data[9] < 44.5F ? (data[78] < 0.5F ? (data[8] < 17.5F ? (data[37] < 999.5F ? (data[8] != 6.0F ? 0.0F : (data[55] < 0.5F ? 0.0F : 1.0F)) : 0.0F) : 0.0F) : 0.0F) : 0.0F) : 1.0F)) : (data[53] < 0.5F ? (data[87] < 0.5F ? (data[7] < 0.5009701251983643 ? 0.0F : (data[16] < 0.07500000298023224 ? (data[79] < 0.5F ? 1.0F : 0.0F) : 0.0F)) : 0.0F) : 0.0F))) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-82, 31, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{4, 0, 0, 0};
}
