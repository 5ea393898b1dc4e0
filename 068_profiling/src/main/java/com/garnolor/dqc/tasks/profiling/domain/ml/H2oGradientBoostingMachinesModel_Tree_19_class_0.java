/*
 * Scores one feature row with a fixed decision tree of numeric thresholds and two group tests on
 * the truncated code of column 47.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_19_class_0 {
   static final double score0(double[] data) {
      // For example, column 50 at 1.0 and column 7 at 2.0 skip the left subtree and return
      // 0.10922371.
      return data[50] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 8, (int)data[47])?(data[5] < 40.12300109863281D?(data[7] < 3.4232959747314453D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?-0.097811885F:-0.09612433F):0.055214502F):-0.10739476F):0.08915662F):(data[7] < 1.1845855712890625D?(data[3] < 32.0D?-0.09578695F:-0.09605541F):0.10922371F);
   }

   public static final byte[] GRPSPLIT0 = {33, -124, 58, 10, 12};
   public static final byte[] GRPSPLIT1 = {55, 127, -73, 127, 63, 31};
}
