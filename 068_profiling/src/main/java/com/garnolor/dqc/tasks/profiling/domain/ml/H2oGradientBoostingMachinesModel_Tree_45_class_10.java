/*
 * Scores a numeric row through one fixed decision tree. Its right side tests three nested category
 * sets in turn, all on the same value, data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_10 {
   static final double score0(double[] data) {
      // Example: data[0] = 100 takes the first two < tests and, when data[30] is below 0.5215,
      // gives -0.09577562. On the right side, a data[47] value inside GRPSPLIT0 but outside
      // GRPSPLIT1 returns exactly 0.0.
      double pred = data[0] < 601.5?(data[30] < 0.5214844346046448?(data[0] < 300.5?-0.09577562F:(data[2] < 305.5?(data[4] < 385.5?-0.09566491F:-0.09566662F):-0.09565428F)):(data[3] < 82.0?-0.05887598F:0.08688573F)):(data[20] < 0.1523437649011612?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?-0.09565864F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.09565299F:-0.09567469F))):-0.095907144F);
      return pred;
   }

   /**
    * All three tables are tested on data[47] at offset 0, in the order 0, 1, 2.
    */
   public static final byte[] GRPSPLIT0 = new byte[]{-33, -5, 115, -1, -1, 15};
   public static final byte[] GRPSPLIT1 = new byte[]{-33, -5, 119, -1, -1, 15};
   public static final byte[] GRPSPLIT2 = new byte[]{-33, -5, 119, -1, 3};
}
