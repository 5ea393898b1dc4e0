/*
 * Scores one feature row with a fixed decision tree over numeric thresholds and column-47 group
 * tests, returning the leaf value as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_1 {
   static final double score0(double[] data) {
      // When column 6 equals 10, the result is 0.0571532. Otherwise, column 3 at 200 and column 37
      // at 500 give 0.0788237.
      return data[6] != 10.0D?(data[3] < 173.5D?(data[42] < 99.49630737304688D?(!GenModel.bitSetContains(GRPSPLIT0, 6, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?-0.09671249F:-0.09610012F):0.08950086F):-0.11272752F):(data[37] < 469.5D?(data[30] < 0.9921876192092896D?(data[30] < 0.8371583223342896D?-0.09585311F:-0.09615465F):-0.09738451F):0.0788237F)):0.0571532F;
   }

   public static final byte[] GRPSPLIT0 = {33, 8, 2, 121, 108};
   public static final byte[] GRPSPLIT1 = {127, 107, -74, -1, -1, 31};
}
