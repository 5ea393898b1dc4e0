/*
 * Scores a row with one decision tree keyed mostly on column 39 thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_24_class_14 {
   static final double score0(double[] data) {
      // Needs at least 72 values; data[8] of exactly 7.0 returns 0.058492918, and NaN in data[8]
      // passes the != test into the tree.
      return data[8] != 7.0 ? (data[39] < 13.0D ? (data[10] != 2.0D ? (data[39] < 3.5D ? (data[42] < 91.9407958984375D ? -0.09584001F : -0.0960031F) : (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[48]) ? -0.1024413F : 0.0026715861F)) : -0.11699723F) : (data[39] < 40.5D ? (data[71] < 0.5D ? (data[36] < 2.5D ? -0.09640958F : 0.07978758F) : 0.12195544F) : (data[41] < 9.5D ? -0.10372376F : (data[39] < 71.5D ? -0.030122682F : 0.07551172F)))) : 0.058492918F;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -1, -1, -1};
}
