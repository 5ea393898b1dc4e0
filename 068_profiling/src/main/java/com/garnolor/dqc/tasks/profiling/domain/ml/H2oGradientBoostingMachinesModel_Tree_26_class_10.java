package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double; the three
 * bit sets below serve only column 47.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_10 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Column 27 is compared twice. For example, 0.7 is below 0.99609 but not below 0.50972, so the
   // row gets -0.09569443.
   double pred = data[0] < 601.5
                 ? data[30] < 0.5214844346046448
                 ? data[27] < 0.9960938692092896
                 ? data[27] < 0.509719967842102 ? data[2] < 111.5 ? -0.095818356F : -0.09595469F : -0.09569443F
                 : -0.09937207F : data[3] < 90.0 ? -0.0476938F : 0.10777249F
                 : data[20] < 0.1523437649011612
                 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.095780395F
                 : !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F
                 : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09567814F : -0.09588399F : -0.099740855F;
   return pred;
 }
 public static final byte[] GRPSPLIT0 = new byte[]{-33, -1, -13, -1, -1, 15};
 public static final byte[] GRPSPLIT1 = new byte[]{-33, -1, -9, -1, -1, 15};
 public static final byte[] GRPSPLIT2 = new byte[]{-33, -1, -9, -1, 3};
}
