/*
 * Scores a row with a fixed decision tree that splits first on column 2 at 97.5. It then mixes
 * numeric thresholds, one exact-equality test, and bit-set tests on columns 34, 48 and 49.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_21 {
   static final double score0(double[] data) {
      // The test data[1] != 177.0F sends exactly 177 to leaf 1. NaN counts as not equal, so it
      // goes into the column 2 subtree.
      double pred = data[2] < 97.5F ? (data[1] < 222.5F ? (data[1] != 177.0F ? (data[2] < 89.5F ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 69, (int)data[34]) ? 0.0F : 1.0F)) : 1.0F) : (data[41] < 33.0F ? 0.0F : (data[72] < 0.5F ? (data[74] < 0.5F ? (data[4] < 942.5F ? (data[8] < 2.5F ? 0.0F : 1.0F) : 1.0F) : 1.0F) : 0.0F))) : (data[8] < 3.0F ? (data[8] < 1.5F ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? 0.0F : 1.0F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[49]) ? 0.0F : (data[73] < 0.5F ? 0.0F : 0.25F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 32, 0, 0};
   public static final byte[] GRPSPLIT2 = new byte[]{1, 0, 0, 0};
}
