/*
 * Scores one feature row with a fixed decision tree whose root tests the truncated code of column
 * 49, with an offset of 2, against GRPSPLIT0. The remaining nodes split on column 39, group tests
 * on column 47, and columns 43 and 8.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_18 {
   static final double score0(double[] data) {
      // A code outside GRPSPLIT0 with column 39 at 120 passes the 108 cut-off and falls below
      // 150.5, giving 0.086097285.
      return !GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[49])?(data[39] < 108.0D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?-0.10346192F:(!GenModel.bitSetContains(GRPSPLIT2, 7, (int)data[47])?(data[43] < 99.77679443359375D?-0.096092984F:-0.096898764F):(data[8] < 15.5D?0.08518467F:-0.09577542F))):(data[39] < 150.5D?0.086097285F:-0.09607821F)):0.100572705F;
   }

   public static final byte[] GRPSPLIT0 = {-111, 2, 0, 72};
   public static final byte[] GRPSPLIT1 = {127, 123, -3, -1, -1, 31};
   public static final byte[] GRPSPLIT2 = {-83, 13, 1, 20, 16};
}
