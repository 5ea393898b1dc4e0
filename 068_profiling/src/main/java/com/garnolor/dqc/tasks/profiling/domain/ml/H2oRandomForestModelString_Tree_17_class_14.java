/*
 * Walks a deep decision tree for one row. A column 32 level in GRPSPLIT0 returns 1. Otherwise, a
 * split of column 8 at 5.0 leads either into bit-set tests on columns 48 and 31 or into a small
 * column 27 subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_17_class_14 {
   static final double score0(double[] data) {
      // Column 2 is split at 40.5 and then at 16.0 on the same path. A value of 20 therefore lands
      // on leaf 0, while a value of 10 goes on to the column 38 test.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32]) ? (data[8] < 5.0F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]) ? 0.0F : (data[71] < 0.5F ? (data[1] < 886.5F ? (data[41] < 58.0F ? (data[41] < 25.0F ? 0.0F : (data[22] < 0.002638191217556596 ? (data[74] < 0.5F ? (data[2] < 40.5F ? (data[2] < 16.0F ? (data[38] < 3.5F ? (data[1] < 224.5F ? 1.0F : 0.0F) : 1.0F) : 0.0F) : 0.0F) : 0.0F) : 0.0F)) : 1.0F) : 0.0F) : (data[29] < 0.9218751192092896 ? 0.0F : (data[76] < 0.5F ? (data[39] < 41.5F ? 0.25F : 0.0F) : 1.0F)))) : 1.0F) : (data[27] < 0.011718750931322575 ? (data[2] < 892.5F ? 0.0F : (data[7] < 2.003880500793457 ? (data[37] < 937.5F ? 0.0F : (data[71] < 0.5F ? 0.0F : 0.5F)) : 0.0F)) : 0.0F)) : 1.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 32, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, 1};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
