package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_21 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Column 75 at 0.5 or more, or NaN, returns 0.097630136 at once. A column 48 code outside
   // GRPSPLIT0 returns -0.10093707.
   double pred = data[75] < 0.5
                 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? -0.10093707F
                 : data[71] < 0.5
                 ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])
                 ? !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? -0.028489763F : 0.0F : 0.0F
                 : data[7] < 1.4820365905761719 ? data[5] < 5.786195278167725 ? -0.028572788F : 0.093104415F
                 : -0.096659794F : 0.097630136F;
   return pred;
 }
 public static final byte[] GRPSPLIT0 = new byte[]{-1, 47, -17, -2, 1};
 public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 8, 0};
 public static final byte[] GRPSPLIT2 = new byte[]{0, 0, 8, 0};
}
