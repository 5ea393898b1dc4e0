package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_20 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Column 59 at 0.5 or more, or NaN, leads only to positive leaves, chosen by column 7: 1.0
   // gives 0.075607575 and 2.0 gives 0.12257484.
   double pred = data[59] < 0.5
                 ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33])
                 ? data[22] < 0.0011458334047347307
                 ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? data[1] < 937.5 ? -0.09582149F : -0.09612266F
                 : data[37] < 4995.0 ? -0.09581262F : -0.09603526F : -0.09632536F : 0.09080612F
                 : data[7] < 1.2211147546768188 ? 0.075607575F : 0.12257484F;
   return pred;
 }
 public static final byte[] GRPSPLIT0 = new byte[]{51, -47, 127, -41, -17, -1, -17, -1, -1, 11};
 public static final byte[] GRPSPLIT1 = new byte[]{63, 111, -9, -2, -1, 7};
}
