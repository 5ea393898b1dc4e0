/*
 * Scores one feature row with a fixed decision tree built from numeric thresholds and group tests
 * on columns 47 and 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_11 {
   static final double score0(double[] data) {
      // The 0.0 leaf needs four things: column 6 not 13, the column-47 code in GRPSPLIT0 and
      // GRPSPLIT1 but not in GRPSPLIT3, and column 43 below 99.888. When column 6 is 13, column 1
      // alone picks the leaf.
      return data[6] != 13.0D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?-0.11919779F:(data[43] < 99.88839721679688D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])?-0.09608109F:-0.095776424F):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?0.0F:-0.09600614F)):-0.096342355F)):(data[1] < 997.5D?-0.11883752F:0.10190881F);
   }

   public static final byte[] GRPSPLIT0 = {63, 127, -89, 127, -1, 31};
   public static final byte[] GRPSPLIT1 = {127, 122, -73, -65, -1, 7};
   public static final byte[] GRPSPLIT2 = {-1, -17, -9, -1, -2, -1, -1, -1, -1, -1, 3};
   public static final byte[] GRPSPLIT3 = {-1, -11, 126, 127, -1, 15};
}
