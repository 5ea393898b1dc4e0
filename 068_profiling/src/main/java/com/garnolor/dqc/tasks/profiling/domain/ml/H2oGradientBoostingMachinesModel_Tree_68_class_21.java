/*
 * Scores a row with one fixed decision tree; data[41] is first tested for equality with 2.0 and
 * later compared against 57.5 and 33.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_21 {
   static final double score0(double[] data) {
      // Example: data[41] = 40, data[34] outside GRPSPLIT0 and data[71] = 0 give 0.057316486.
      double pred = data[41] != 2.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[34]) ? (data[71] < 0.5D ? (data[41] < 57.5D ? (data[41] < 33.5D ? -0.09565761F : 0.057316486F) : -0.047347218F) : (data[39] < 41.5D ? (data[5] < 5.849244117736816D ? -0.09614937F : -0.03464095F) : (data[75] < 0.5D ? 0.0038673913F : 0.0956725F))) : 0.094046585F) : 0.064573295F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-77, 127, 112, -106, 38, 33, -64, 119, -46, -18};
}
