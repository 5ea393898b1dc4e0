package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double, using the
 * bit sets below for the categorical splits.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_17 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Column 77 at 0.5 or more, or NaN, returns 0.10855918 at once. Column 1 then splits twice, so
   // a value of 105 falls between the 99.5 and 111.5 cuts and lands at 0.07740356.
   double pred = data[77] < 0.5
                 ? data[1] < 111.5
                 ? data[1] < 99.5
                 ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.09623246F
                 : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) ? -0.095696226F : -0.095678754F : 0.07740356F
                 : data[42] < 99.90406799316406
                 ? !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])
                 ? !GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? -0.07767099F : -0.04245889F
                 : !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? 0.0F : -0.06207384F : -0.07299482F
                 : 0.10855918F;
   return pred;
 }
 public static final byte[] GRPSPLIT0 = new byte[]{-103, -26, -25, -10, -2, -1, -2, -1, -1, -3, 3};
 public static final byte[] GRPSPLIT1 = new byte[]{-3, -5, -75, 82, 2, -92, -98, 88, -115, 13};
 public static final byte[] GRPSPLIT2 = new byte[]{93, 18, -95, -112, -126};
 public static final byte[] GRPSPLIT3 = new byte[]{127, -101, -15, -40, -61};
 public static final byte[] GRPSPLIT4 = new byte[]{-65, -3, 94, 111, 125, 1};
}
