/*
 * Maps a feature row to one leaf of a fixed decision tree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_12 {
   static final double score0(double[] data) {
      // data[0] is split at 601.5 and again at 300.5 on the left; for example, data[0] = 700,
      // data[8] = 40 and data[30] = 0.9 give 0.09565633.
      double pred = data[0] < 601.5D ? (data[6] < 39.0D ? (data[0] < 300.5D ? (data[9] < 17.5D ? -0.095655F : -0.09565281F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? -0.09565241F : (data[7] < 1.1628152132034302D ? -0.09565225F : -0.09565244F))) : -0.09566807F) : (data[8] < 33.0D ? (data[10] != 2.0D ? (data[9] < 11.5D ? (data[9] < 8.0D ? -0.09565238F : -0.095652916F) : (data[8] < 2.5D ? -0.09565296F : -0.09565245F)) : -0.095654406F) : (data[30] < 0.5859375596046448D ? 0.009252606F : 0.09565633F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -17, -3, -2, 15};
}
