/*
 * Scores a numeric row through one fixed decision tree. A category test on data[48] gates a chain
 * of data[39] bands.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_45_class_21 {
   static final double score0(double[] data) {
      // A data[48] value outside GRPSPLIT0 returns -0.09645463. Otherwise data[39] bands apply:
      // 22.5 to 33.5 gives 0.044823106, 33.5 to 41 gives -0.0976864, and 41 to 48.5 gives
      // 0.095945895.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?-0.09645463F:(data[39] < 41.0?(data[39] < 33.5?(data[39] < 22.5?(!GenModel.bitSetContains(GRPSPLIT1, 2, (int)data[34])?-0.09575627F:0.08971375F):0.044823106F):-0.0976864F):(data[39] < 48.5?0.095945895F:(data[38] < 2.5?(data[41] < 50.5?-0.003048068F:-0.09932381F):0.057455096F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{-1, 47, -17, -2, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{25, 53, 57, 9, -103, 80, -87, 50, -83, 29};
}
