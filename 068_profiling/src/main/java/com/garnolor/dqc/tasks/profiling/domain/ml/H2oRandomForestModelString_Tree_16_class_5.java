/*
 * Walks a fixed decision tree for one row. Column 47's level in GRPSPLIT0 chooses between a deep
 * numeric subtree and a single test on column 8. Inside the column 9 branch, GRPSPLIT1 tests
 * column 47 a second time.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_5 {
   static final double score0(double[] data) {
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[1] < 942.5F ? (data[62] < 0.5F ? (data[28] < 0.007812500931322575 ? (data[6] < 13.5F ? 0.0F : (data[12] < 1.5F ? (data[25] < 0.5000000596046448 ? 1.0F : 0.0F) : 0.0F)) : 0.0F) : 1.0F) : (data[9] < 22.5F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? 0.0F : (data[71] < 0.5F ? (data[7] < 1.2524253129959106 ? (data[42] < 93.85964965820312 ? 1.0F : 0.0F) : 0.0F) : 0.0F)) : 0.0F)) : (data[8] < 10.0F ? 0.0F : 1.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 4, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
