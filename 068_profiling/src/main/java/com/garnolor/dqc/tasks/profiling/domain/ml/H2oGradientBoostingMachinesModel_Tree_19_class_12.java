/*
 * Scores one feature row with a fixed decision tree. It first splits on column 8, then on column
 * 5, and then on group tests for the truncated codes of columns 31, 47 and 33.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_12 {
   static final double score0(double[] data) {
      // With column 8 at 40 and column 11 at 10, the result is 0.0812307. NaN in column 8 also
      // lands on this right branch, because `<` is false for NaN. When column 8 is low but column
      // 5 is at least 33.0097, the result is -0.10356185.
      return data[8] < 32.5D?(data[5] < 33.009727478027344D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?(data[5] < 15.449814796447754D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47])?-0.09625438F:-0.09594831F):(data[9] < 42.0D?-0.09591343F:-0.09621744F)):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[33])?-0.095786415F:-0.095781334F):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31])?-0.09574873F:-0.095740974F))):-0.10356185F):(data[11] < 37.0D?0.0812307F:-0.12297462F);
   }

   public static final byte[] GRPSPLIT0 = {-3, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT1 = {-97, -11, 91, 63, -1, 3};
   public static final byte[] GRPSPLIT2 = {53, -8, -112, -46, 15, -60, 15, 74, -114, 27, 2};
   public static final byte[] GRPSPLIT3 = {-109, -72, 38, -3, -18, -69, -65, -25, -8, 6};
   public static final byte[] GRPSPLIT4 = {-1, -1, -1, 31, -7, -35, -1, -6, -5, -1, 3};
}
