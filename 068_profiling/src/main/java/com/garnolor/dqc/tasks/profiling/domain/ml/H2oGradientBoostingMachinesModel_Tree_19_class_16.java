/*
 * Scores one feature row with a fixed decision tree. Column 5 splits it into a branch tested on
 * columns 27 and 31 and a branch tested on column 42, on group tests for columns 47 and 49, and on
 * column 50.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_16 {
   static final double score0(double[] data) {
      // With column 5 at 3 and column 27 at 0.5, the result is 0.10564927. With column 5 at 10 and
      // column 42 at or above 98.8967, the result is -0.09908014.
      return data[5] < 4.556636333465576D?(data[27] < 0.4423828721046448D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?-0.09592836F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])?-0.09577139F:-0.09575848F)):0.10564927F):(data[42] < 98.89666748046875D?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?-0.10869961F:(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[49])?-0.09620866F:-0.0960875F)):(data[50] < 0.5D?0.09280649F:-0.09581003F)):-0.09908014F);
   }

   /**
    * GRPSPLIT0 and GRPSPLIT1 are read for column 31, GRPSPLIT2 and GRPSPLIT3 for column 47, and
    * GRPSPLIT4 for column 49.
    */
   public static final byte[] GRPSPLIT0 = {-1, -17, -1, -1, -41, -1, -1, -65, -9, -1, 3};
   public static final byte[] GRPSPLIT1 = {-1, -35, -1, 63, -1, -9, -1, -1, 25};
   public static final byte[] GRPSPLIT2 = {97, 4, 76, 16, 43, 2};
   public static final byte[] GRPSPLIT3 = {-1, -1, -7, -1, -1, 7};
   public static final byte[] GRPSPLIT4 = {-19, -1, 125, -1, 3};
}
