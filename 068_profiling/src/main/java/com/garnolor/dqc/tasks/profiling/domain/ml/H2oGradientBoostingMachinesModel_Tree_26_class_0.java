/*
 * Scores one row with one fixed tree and returns the reached leaf constant as a double, using the
 * bit sets below for the categorical splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_26_class_0 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // A NaN in column 7 fails the less-than test and takes the right branch, where column 30 alone
   // picks -0.09857075 or 0.09519962.
   double pred = data[7] < 3.0006024837493896
                 ? !GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])
                 ? data[10] < 1.5
                 ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
                 ? data[5] < 15.226545333862305 ? -0.09588853F : -0.0957746F
                 : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? -0.09568735F : -0.09567619F
                 : data[1] < 859.5 ? -0.097024545F : -0.095899895F : 0.08826176F
                 : data[30] < 0.4189453721046448 ? -0.09857075F : 0.09519962F;
   return pred;
 }
 /**
  * Holds codes of column 49, looked up with offset 2; a code it contains ends at 0.08826176 at
  * once.
  */
 public static final byte[] GRPSPLIT0 = new byte[]{-83, 121, 19, 41, 1};
 public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -25, -9, -2, -1, -1, -1, -1, -2, 3};
 public static final byte[] GRPSPLIT2 = new byte[]{53, -4, -75, 82, 3, -90, -97, 88, -113, 31, 2};
}
