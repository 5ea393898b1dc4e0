/*
 * Scores one feature row through a fixed binary decision tree and returns the float leaf it
 * reaches. Slot 31 is truncated to int and checked against three bit sets in turn, and a miss on
 * any of them ends at a leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_84_class_15 {
   static final double score0(double[] data) {
      // Example: slot 39 = 8 fails 8 < 7.5 but passes 8 < 9.5, so the result is 0.08929862.
      double pred = data[39] < 7.5?(data[71] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31])?-0.09565267F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])?-0.09565254F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31])?-0.095652185F:0.000994382F))):-0.039860304F):(data[39] < 9.5?0.08929862F:(data[2] < 971.5?(data[7] < 1.8191537857055664?(data[4] < 338.5?-0.095657684F:-0.09565386F):0.09268619F):-0.06098361F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, 127, -2, -97, -3, -65, 102, -41, -4, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, 127, -3, -2, 63, -19, -73, 108, -41, -3, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, 127, -3, -66, 127, -19, -73, 109, -41, -3};
}
