package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_18 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // A column 49 code that GRPSPLIT0 contains, after the offset of 2 is applied, returns
   // 0.09728893 without any other test.
   double pred = !GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])
                 ? data[39] < 108.0
                 ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.098669484F
                 : !GenModel.bitSetContains(GRPSPLIT2, 3, (int) data[47])
                 ? data[43] < 99.77679443359375 ? -0.0958295F : -0.09619496F : 0.07995035F
                 : data[9] < 11.5 ? 0.07718449F : -0.09694032F : 0.09728893F;
   return pred;
 }
 
 public static final byte[] GRPSPLIT0 = new byte[]{-111, 2, 0, 72};
 public static final byte[] GRPSPLIT1 = new byte[]{127, 115, -3, -1, -1, 31};
 public static final byte[] GRPSPLIT2 = new byte[]{-47, -45, -48, -64, 67, 1};
}
