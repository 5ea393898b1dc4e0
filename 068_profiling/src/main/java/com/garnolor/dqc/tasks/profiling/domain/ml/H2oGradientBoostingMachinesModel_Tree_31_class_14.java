/*
 * Walks one decision tree that tests data[39] at several cut points, plus set tests on data[33]
 * and data[47], and returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_31_class_14 {
   static final double score0(double[] data) {
      // Example: data[8]=0, data[39]=30 and data[71]=0 pass the 13 and 40.5 tests and reach
      // 0.06093253. Below 13, a data[10] of 2 returns -0.113092944.
      return data[8] != 7.0D ? (data[39] < 13.0D ? (data[10] != 2.0D ? (data[39] < 4.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 2, (int)data[33]) ? -0.0962672F : 0.081539504F) : (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? -0.09811411F : -0.09576637F)) : -0.113092944F) : (data[39] < 40.5D ? (data[71] < 0.5D ? (data[39] < 22.5D ? -0.09616886F : 0.06093253F) : 0.100359276F) : (data[41] < 9.5D ? -0.09950862F : (data[39] < 71.5D ? -0.041515388F : 0.05531307F)))) : 0.027825711F;
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;

   static {
      GRPSPLIT0 = new byte[]{-69, -17, 94, -7, -1, -1, -5, -17, -72, 1};
      GRPSPLIT1 = new byte[]{-1, -1, -1, -1, -1, 15};
   }
}
