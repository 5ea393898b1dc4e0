package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double, using the
 * bit sets below for the categorical splits.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_11 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Column 47 codes that GRPSPLIT0 contains take the right branch. There, column 50 below 0.5
   // gives 0.016709143, and anything else, NaN included, gives 0.096496455; these are the tree's
   // only positive leaves.
   double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                 ? data[43] < 99.90235137939453
                 ? data[10] != 2.0
                 ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
                 ? data[5] < 15.226545333862305 ? -0.09593491F : -0.09575637F
                 : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? -0.09568695F : -0.09567486F
                 : data[37] < 937.5 ? -0.095783584F : -0.09599281F : -0.09615723F
                 : data[50] < 0.5 ? 0.016709143F : 0.096496455F;
   return pred;
 }
 public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 16, 0};
 public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -25, -9, -2, -1, -1, -1, -1, -2, 3};
 public static final byte[] GRPSPLIT2 = new byte[]{53, -8, -75, 82, 7, -96, -97, 90, -121, 31, 2};
}
