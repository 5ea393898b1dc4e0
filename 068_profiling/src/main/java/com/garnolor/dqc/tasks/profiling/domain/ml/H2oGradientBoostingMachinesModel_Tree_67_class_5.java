/*
 * Scores one feature row with a single fixed decision tree: score0 walks nested threshold and
 * category-set tests and returns the float literal at the leaf it reaches, widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_67_class_5 {
   static final double score0(double[] data) {
      // Example: data[49] outside GRPSPLIT0 (offset 3), data[47] outside GRPSPLIT1 and data[2] =
      // 500 reach -0.09565506, while a data[49] code inside GRPSPLIT0 returns 0.092881896 at once.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? (data[2] < 390.5D ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31]) ? -0.09565331F : -0.09565321F) : -0.09565506F) : (data[16] < 0.003906250465661287D ? (data[16] < 5.187988863326609E-4D ? (data[8] < 15.5D ? -0.095659226F : -0.095652856F) : 0.07531532F) : (data[16] < 0.01168823428452015D ? (data[23] < 0.1640625149011612D ? 0.094643995F : -0.095652334F) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47]) ? -0.095652536F : -0.09565234F)))) : 0.092881896F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{9, 0, -55, -112};
   public static final byte[] GRPSPLIT1 = new byte[]{-1, 115, -2, -2, -1, 31};
   public static final byte[] GRPSPLIT2 = new byte[]{-1, -9, -1, -1, -2, -1, -1, 3};
   public static final byte[] GRPSPLIT3 = new byte[]{125, -73, 15, 0};
}
