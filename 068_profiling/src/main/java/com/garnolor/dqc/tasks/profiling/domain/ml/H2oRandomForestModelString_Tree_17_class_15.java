/*
 * Scores a row through a decision tree. A column 32 level in GRPSPLIT0 at offset 20 gives 1.
 * Otherwise, column 8 below 9 runs bit-set tests on columns 48 and 32 and then a long chain of
 * numeric tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_15 {
   static final double score0(double[] data) {
      // Column 32 is tested twice against different sets: first GRPSPLIT0 with offset 20, then
      // GRPSPLIT2 with offset 0.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 20, (int)data[32]) ? (data[8] < 9.0F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[32]) ? 0.0F : (data[72] < 0.5F ? (data[10] < 1.5F ? (data[2] < 6072.0F ? (data[83] < 0.5F ? (data[41] < 20.0F ? (data[29] < 0.5500000715255737 ? 0.0F : (data[71] < 0.5F ? (data[6] < 13.0F ? 0.0F : (data[50] < 0.5F ? 1.0F : 0.0F)) : 0.4F)) : 0.0F) : 0.0F) : 1.0F) : (data[1] < 2127.0F ? 0.8666667F : 0.0F)) : (data[7] < 1.4194153547286987 ? 0.0F : 1.0F))) : 1.0F) : (data[27] < 0.011718750931322575 ? (data[5] < 15.226545333862305 ? 0.25F : 0.0F) : 0.0F)) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 64};
   public static final byte[] GRPSPLIT1 = new byte[]{0, -128, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
