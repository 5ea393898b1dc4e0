/*
 * Scores a row with one fixed decision tree built mostly from threshold splits, with a single
 * category-set test on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_14 {
   static final double score0(double[] data) {
      // data[39] is cut at 3.5, 19.5, 29.5 and 40.0 in turn; for example, data[37] = 500, data[10]
      // = 1 and data[39] = 35 give 0.09546634.
      double pred = data[37] < 966.5D ? (data[10] != 2.0D ? (data[39] < 29.5D ? (data[39] < 19.5D ? (data[39] < 3.5D ? -0.09579225F : -0.07948192F) : -0.07413997F) : (data[39] < 40.0D ? 0.09546634F : (data[40] < 3.5D ? -0.06596648F : 0.037887093F))) : -0.09620245F) : (data[1] < 997.5D ? 0.026253304F : (data[27] < 0.011718750931322575D ? -0.0661074F : (data[1] < 2966.0D ? (data[8] < 14.5D ? -0.095652364F : -0.095652245F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? -0.09565641F : -0.09565691F))));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-2, -9, -1, 23};
}
