/*
 * Returns one decision-tree leaf for a row, first by a ladder of data[39] thresholds and otherwise
 * by data[37], data[7] and data[4].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_68_class_15 {
   static final double score0(double[] data) {
      // Ladder example: data[39] = 7 passes < 11.5 and < 8.5 but fails < 6.5, giving -0.069876045,
      // while data[39] = 5 gives 0.09061128.
      double pred = data[39] < 11.5D ? (data[39] < 8.5D ? (data[39] < 6.5D ? (data[39] < 4.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[31]) ? 0.08913944F : -0.008809723F) : 0.09061128F) : -0.069876045F) : 0.09214668F) : (data[37] < 947.0D ? (data[7] < 1.5265625715255737D ? (data[4] < 414.5D ? (data[7] < 1.1740626096725464D ? -0.09568152F : -0.095653355F) : (data[12] != 1.0D ? -0.09565874F : -0.09565312F)) : 0.0808032F) : -0.07557526F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, 106, -18, -65, -35, -49, 119, -53, -3, 3};
}
