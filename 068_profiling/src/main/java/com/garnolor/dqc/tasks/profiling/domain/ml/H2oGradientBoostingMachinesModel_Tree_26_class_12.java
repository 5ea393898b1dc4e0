package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double, using the
 * bit sets below for the categorical splits.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_12 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Column 8 splits in two steps. A value of 30.0 takes the left subtree, 34.0 lands at
   // 0.06875751, and 36.5 or more, or NaN, lands at -0.1103393.
   double pred = data[8] < 32.5
                 ? data[5] < 33.009727478027344
                 ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
                 ? data[5] < 15.449814796447754
                 ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? -0.09590623F : -0.09576708F
                 : data[9] < 42.0 ? -0.0957366F : -0.09591556F
                 : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])
                 ? !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[34]) ? -0.0956889F : -0.095687F
                 : !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? -0.0956759F : -0.0956753F : -0.097784206F
                 : data[8] < 36.5 ? 0.06875751F : -0.1103393F;
   return pred;
 }
 public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3};
 public static final byte[] GRPSPLIT1 = new byte[]{-97, -15, 91, 63, -1, 3};
 public static final byte[] GRPSPLIT2 = new byte[]{53, -4, -75, -46, 15, -92, -97, 90, -113, 31, 2};
 public static final byte[] GRPSPLIT3 = new byte[]{39, -21, -2, 115, -5, 121, -46, -1, -5, -1};
 public static final byte[] GRPSPLIT4 = new byte[]{-1, 125, -3, -97, -7, -19, -73, 114, -5, -1, 3};
}
