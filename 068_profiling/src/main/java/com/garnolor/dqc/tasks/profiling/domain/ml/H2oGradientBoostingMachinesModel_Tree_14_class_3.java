/*
 * Scores one row with a fixed decision tree over numeric thresholds, plus a single category test
 * on data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_14_class_3 {
   static final double score0(double[] data) {
      double pred = 0.0F;
      // For example, data[95] = 0 and data[21] = 0.5 fail the 0.1796875 cut. data[2] = 900.0 then
      // gives 0.087981634.
      pred = data[95] < 0.5F?(data[21] < 0.1796875149011612F?(data[10] < 1.5F?(data[22] < 0.0017306172521784902F?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?-0.09645158F:-0.09597716F):-0.099389836F):(data[37] < 391.5F?0.15226004F:(data[3] < 45.0F?-0.09761849F:-0.09635179F))):(data[2] < 948.5F?0.087981634F:-0.1019333F)):0.11430942F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -1, 55, -16, 127, -1, -2, -2, -10, 3};
}
