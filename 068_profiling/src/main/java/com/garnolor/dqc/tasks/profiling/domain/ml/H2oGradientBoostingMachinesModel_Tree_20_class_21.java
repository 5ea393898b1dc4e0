/*
 * Scores one fixed tree whose root is an exact equality test on data[8]. Only the value 3.0 takes
 * the right subtree; every other value, NaN included, goes left.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_21 {
   static final double score0(double[] data) {
      // Example: data[8]=3, data[39]=50 and data[41]=45 take the right side, fail both data[39] <
      // 41 and data[41] < 40.5, and yield 0.05220591.
      double pred = data[8] != 3.0D ? (data[39] < 258.0D ? (data[41] < 33.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[34]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[33]) ? -0.07228689F : 0.09931141F) : -0.09642942F) : -0.10877274F) : 0.08374902F) : (data[39] < 41.0D ? (data[37] < 118.0D ? (data[71] < 0.5D ? -0.09621798F : -0.098153114F) : 0.054948956F) : (data[41] < 40.5D ? 0.08853822F : 0.05220591F));
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{1, 21, -68, 29, -103, 0, -80, -78, -83, 29};
   public static final byte[] GRPSPLIT1 = new byte[]{-101, -1, -10, -3, -2, -5, -5, -25, -8, 6};
}
