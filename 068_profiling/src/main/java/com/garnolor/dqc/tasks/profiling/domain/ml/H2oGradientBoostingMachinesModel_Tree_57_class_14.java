/*
 * Evaluates a fixed decision tree rooted at data[37] < 966.5, which mixes numeric thresholds with
 * category-set tests on data[48] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_57_class_14 {
   static final double score0(double[] data) {
      // Under the left root branch, data[10] equal to 2.0 returns -0.097000465, and a data[48] in
      // GRPSPLIT0 but not in GRPSPLIT1 returns 0.0.
      double pred = data[37] < 966.5 ? (data[10] != 2.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48]) ? (data[39] < 70.5 ? (data[39] < 40.5 ? -0.0049979896F : -0.095810115F) : 0.013305776F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48]) ? 0.0F : (data[9] < 16.5 ? 0.09039623F : -0.09570237F))) : -0.097000465F) : (data[1] < 997.5 ? 0.031966947F : (data[27] < 0.011718750931322575 ? -0.06693757F : (data[0] < 3015.0 ? (data[8] < 14.5 ? -0.09565289F : -0.0956525F) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47]) ? -0.095670834F : -0.09566916F))));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{20, -62, -43, 3};
   public static final byte[] GRPSPLIT1 = new byte[]{-3, -33, -43, -1};
   public static final byte[] GRPSPLIT2 = new byte[]{-2, -9, -1, 23};
}
