package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_2 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Only a column 6 value of exactly 8.0 reaches the column 2 split. NaN is not equal to 8.0, so
   // it follows the main subtree.
   double pred = data[6] != 8.0
                 ? data[56] < 0.5
                 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
                 ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? data[39] < 12.5 ? -0.0958758F : -0.098484464F
                 : !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49]) ? -0.096303046F : 0.08030831F : 0.09026068F
                 : 0.097607605F : data[2] < 83.5 ? -0.09625799F : 0.08410569F;
   return pred;
 }
 public static final byte[] GRPSPLIT0 = new byte[]{-126, 66, -104, -106};
 public static final byte[] GRPSPLIT1 = new byte[]{127, -1, -33, -6, -1, 31};
 public static final byte[] GRPSPLIT2 = new byte[]{19, 58, -3, 87, 3};
}
