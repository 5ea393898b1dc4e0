package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_14 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Column 39 is tested against 13.0 and then 3.5, and column 2 against 948.5 and then 14.5. A
   // row with column 39 at 20, column 2 at 500 and column 40 not 4.0 gets -0.047040645.
   double pred = data[8] != 7.0
                 ? data[39] < 13.0
                 ? data[10] != 2.0
                 ? data[39] < 3.5 ? data[42] < 91.9407958984375 ? -0.095798396F : -0.095926985F
                 : !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[48]) ? -0.10109087F : 0.00096889935F : -0.113414995F
                 : data[2] < 948.5 ? data[40] != 4.0 ? data[2] < 14.5 ? 0.08204632F : -0.047040645F : 0.08653365F
                 : 0.14126289F : 0.050232854F;
   return pred;
 }
 
 public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -1, -1};
}
