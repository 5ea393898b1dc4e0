/*
 * Scores one row with one fixed tree and returns the reached leaf constant as a double, using the
 * bit sets below for the categorical splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_26_class_1 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Column 47 is tested twice in a row. A code found in GRPSPLIT0 ends at 0.08410496 at once, and
   // only codes outside it reach the GRPSPLIT1 test.
   double pred = data[42] < 99.91606140136719
                 ? data[37] < 2322.5
                 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
                 ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                 ? !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09925235F : -0.09573355F
                 : data[30] < 0.9843751192092896 ? -0.095868565F : 0.030583335F : 0.08410496F
                 : data[23] < 0.1992187798023224 ? -0.10664645F : -0.09598122F : 0.029980067F;
   return pred;
 }
 public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 2, 0};
 public static final byte[] GRPSPLIT1 = new byte[]{63, 127, -9, -2, -1, 31};
 public static final byte[] GRPSPLIT2 = new byte[]{-3, -1, -1, -1, -1, -3, -1, -5, -5, -1, 3};
}
