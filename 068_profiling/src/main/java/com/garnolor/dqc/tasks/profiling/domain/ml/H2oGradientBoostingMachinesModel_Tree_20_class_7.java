/*
 * Evaluates one fixed tree. Only data[6] exactly equal to 15 takes the 0.09352469 leaf; everything
 * else, NaN included, goes through the category and threshold tests.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_7 {
   static final double score0(double[] data) {
      // Example: data[6]=2 with the data[47] code in GRPSPLIT0 at offset 3 and data[1]=500 returns
      // 0.09860678. The same path with data[1]=1000 returns -0.09575247.
      double pred = data[6] != 15.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[47]) ? (data[9] < 44.5D ? (data[23] < 0.8984376192092896D ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.096076086F : -0.095760256F) : (data[27] < 0.2968750298023224D ? 0.08523288F : -0.096008025F)) : (data[14] < 0.0664062574505806D ? (data[21] < 0.6875001192092896D ? -0.100961454F : -0.09693916F) : -0.09589084F)) : (data[1] < 997.5D ? 0.09860678F : -0.09575247F)) : 0.09352469F;
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{5, 8, 80, 102, 0, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, -25, -1, -10, -2, -1, -2, -1, -1, -2, 3};
}
