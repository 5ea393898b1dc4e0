/*
 * Scores one feature row with a fixed decision tree. Column 59 splits it into a branch of group
 * tests on columns 33 and 47 with numeric cut-offs, and a single group test on column 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_20 {
   static final double score0(double[] data) {
      // Column 59 at or above 0.5 yields one of two positive leaves, chosen by the column-31 code.
      // Below 0.5, a column-33 code inside GRPSPLIT0, read with an offset of 2, returns
      // 0.093873106.
      return data[59] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[33])?(data[22] < 0.0011458334047347307D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[1] < 937.5D?-0.09615602F:-0.09668408F):(data[37] < 4995.0D?-0.096027195F:-0.09644274F)):-0.09753592F):0.093873106F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])?0.09898868F:0.13661136F);
   }

   public static final byte[] GRPSPLIT0 = {-103, -32, -1, -21, -9, -1, -9, -1, -1, 7};
   public static final byte[] GRPSPLIT1 = {63, 111, -73, -2, -1, 7};
   public static final byte[] GRPSPLIT2 = {1, 0, 0, -128, 13, 64, 1, 10, 2, 16, 2};
}
