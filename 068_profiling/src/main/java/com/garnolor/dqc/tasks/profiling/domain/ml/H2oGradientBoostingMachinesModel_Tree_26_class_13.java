package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double, using the
 * bit sets below for the categorical splits.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_13 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Before any test on column 31, a row needs column 16 below about 0.0493 and a column 47 code
   // that GRPSPLIT0 contains. Otherwise this branch ends at -0.096381634.
   double pred = data[16] < 0.0493164137005806
                 ? !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.096381634F
                 : !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
                 ? data[5] < 15.226545333862305
                 ? !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) ? -0.09591174F : -0.0957547F
                 : data[2] < 4911.5 ? -0.09573371F : -0.09592046F
                 : !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])
                 ? !GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32]) ? -0.09568673F : -0.09568718F
                 : !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31]) ? -0.09566983F : -0.095675476F
                 : data[8] < 17.0 ? data[12] < 4.5 ? -0.095822856F : -0.0956831F : 0.09779762F;
   return pred;
 }
 
 public static final byte[] GRPSPLIT0 = new byte[]{-1, 63, -9, -1, -1, 27};
 public static final byte[] GRPSPLIT1 = new byte[]{-1, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3};
 public static final byte[] GRPSPLIT2 = new byte[]{-1, -15, 95, 63, -1, 1};
 public static final byte[] GRPSPLIT3 = new byte[]{63, -4, -75, -46, 15, -96, -97, 90, -121, 31, 2};
 public static final byte[] GRPSPLIT4 = new byte[]{-113, 108, -114, -9, -97, -19, 63, -1, 99, 79};
 public static final byte[] GRPSPLIT5 = new byte[]{-1, -21, -1, -52, 127, -65, -107, -5, -1, 31};
}
