/*
 * Walks the data array down a fixed decision tree that mixes numeric thresholds with category-set
 * tests, where GenModel.bitSetContains checks an int-cast column value against the GRPSPLIT byte
 * masks below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_0 {
   static final double score0(double[] data) {
      // A data[7] of 3.485917 or more, or NaN, fails the root comparison and returns 0.0320373.
      double pred = data[7] < 3.485917091369629 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? (data[50] < 0.5 ? (data[10] < 1.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.09565664F : -0.09565239F) : (data[1] < 625.5 ? -0.095681354F : -0.09565943F)) : (data[1] < 781.5 ? 0.08647348F : (data[8] < 13.5 ? -0.0956523F : -0.09565345F))) : 0.095667526F) : 0.0320373F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-112, -128, 5, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -17, -9, -2, -1, -1, -1, -1, -1, 3};
}
