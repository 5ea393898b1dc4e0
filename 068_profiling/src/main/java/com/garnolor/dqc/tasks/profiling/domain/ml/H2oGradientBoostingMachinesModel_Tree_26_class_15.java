package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_15 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Any row with column 22 at or above 0.001746, or NaN there, returns 0.06472817 without reading
   // any other column.
   double pred = data[22] < 0.001746069174259901
                 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? -0.105711736F
                 : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
                 ? data[12] != 4.0 ? data[10] < 1.5 ? -0.09609753F : -0.10036447F : 0.06365209F
                 : data[39] < 9.5 ? 0.05513463F : -0.03417716F : 0.06472817F;
   return pred;
 }
 public static final byte[] GRPSPLIT0 = new byte[]{-5, -33, -49, -3, 125, -38, -1, -37, -74, -7, 7};
 public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 0, 1};
}
