/*
 * Evaluates one fixed tree with a data[7] threshold of 2.9875562 at the root. Below that value,
 * category sets and thresholds pick mostly negative leaves. At or above it, or on NaN, data[30]
 * and data[29] choose among -0.1024892, 0.08173794 and 0.10860562.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_21_class_0 {
   static final double score0(double[] data) {
      // GRPSPLIT0 is checked with offset 4 on data[49]. A code inside it ends the left branch at
      // 0.06608852 without reaching the data[31] tests.
      double pred = data[7] < 2.987556219100952D ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int)data[49]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[5] < 15.226545333862305D ? (data[41] < 17.5D ? -0.09614356F : -0.095932625F) : (data[25] < 0.1796875298023224D ? -0.09592955F : -0.09578528F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[33]) ? -0.095744476F : -0.095741026F) : -0.09571368F)) : 0.06608852F) : (data[30] < 0.4189453721046448D ? -0.1024892F : (data[29] < 0.003906250465661287D ? 0.08173794F : 0.10860562F));
      return pred;
   }

   // category bit sets used by the group splits
   public static final byte[] GRPSPLIT0 = new byte[]{79, -34, -28, -51};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -25, -9, -10, -2, -1, -2, -1, -1, -2, 3};
   public static final byte[] GRPSPLIT2 = new byte[]{53, -4, -112, 82, 2, -122, 14, 72, -116, 11, 2};
   public static final byte[] GRPSPLIT3 = new byte[]{-109, -72, 102, -68, -22, -69, -73, -25, -8, 6};
}
