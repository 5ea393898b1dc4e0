package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double, using the
 * bit sets below for the categorical splits.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_16 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Column 5 is read twice. A value of 2.0 goes left, while 10.0 goes right and, if it reaches
   // the last test, lands at -0.09585938 because it is below 19.0617.
   double pred = data[5] < 4.556636333465576
                 ? data[27] < 0.4423828721046448
                 ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) ? -0.09576995F
                 : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32]) ? -0.09568708F : -0.0956793F : 0.09955441F
                 : data[42] < 98.89666748046875
                 ? !GenModel.bitSetContains(GRPSPLIT2, 3, (int) data[47])
                 ? !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.1034333F
                 : data[5] < 19.06167221069336 ? -0.09585938F : -0.09576659F : 0.08373255F : -0.09721704F;
   return pred;
 }
 public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -33, -1, -9, -1, 127, -65, -9, -1, 3};
 public static final byte[] GRPSPLIT1 = new byte[]{-3, -4, -1, -2, -1, -1, -1, -17, 13};
 public static final byte[] GRPSPLIT2 = new byte[]{25, 9, 17, -64, 32};
 public static final byte[] GRPSPLIT3 = new byte[]{-1, -1, -3, -1, -1, 7};
}
