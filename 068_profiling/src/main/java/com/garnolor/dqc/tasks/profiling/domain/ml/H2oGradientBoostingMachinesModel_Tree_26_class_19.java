package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Scores one row with one fixed tree and returns the reached leaf constant as a double, using the
 * bit sets below for the categorical splits.
 */
class H2oGradientBoostingMachinesModel_Tree_26_class_19 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // Column 49 is looked up in GRPSPLIT0 with an offset of 33. A code it contains returns
   // 0.096660644, the tree's only positive leaf.
   double pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])
                 ? data[5] < 15.226545333862305
                 ? data[37] < 79.5
                 ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? data[75] < 0.5 ? -0.09578743F : -0.09568836F
                 : !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? -0.095687136F : -0.095675014F
                 : !GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? data[9] < 6.5 ? -0.09571013F : -0.09597612F
                 : data[50] < 0.5 ? -0.0957821F : -0.0956866F
                 : data[2] < 4966.5
                 ? !GenModel.bitSetContains(GRPSPLIT4, 2, (int) data[47])
                 ? data[30] < 0.4375000596046448 ? -0.095702775F : -0.09575036F
                 : !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[48]) ? -0.09578004F : -0.09568256F : -0.0959237F
                 : 0.096660644F;
   return pred;
 }
 
 public static final byte[] GRPSPLIT0 = new byte[]{1};
 public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -9, -2, -1, -1, -2, -1, -1, -4, 3};
 public static final byte[] GRPSPLIT2 = new byte[]{53, -4, -75, -46, 15, -96, -97, 90, -121, 31, 2};
 public static final byte[] GRPSPLIT3 = new byte[]{-65, -1, 75, 127, -1, 15};
 public static final byte[] GRPSPLIT4 = new byte[]{127, -49, -33, -33, -17};
 public static final byte[] GRPSPLIT5 = new byte[]{-17, -34, -65, -33, 1};
}
