/*
 * Scores one row with a single decision tree and returns the float leaf value, widened to double,
 * that its chain of tests reaches. The two categorical tests on data[31] read the bit-set tables,
 * and class initialization fills those tables before score0 can run.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_22 {
   static final double score0(double[] data) {
      // A NaN in data[24] fails the less-than test, so it goes straight to the 0.09728621 leaf,
      // just as any value of 0.7441407 or more does.
      return data[24] < 0.7441407442092896D ? (data[10] != 2.0D ? (data[6] != 9.0D ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31]) ? (data[5] < 15.769575119018555D ? -0.09578371F : -0.09570868F) : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31]) ? -0.095668964F : -0.095663F)) : -0.095829576F) : (data[37] < 915.5D ? -0.09572745F : -0.095807664F)) : 0.09728621F;
   }

   public static final byte[] GRPSPLIT0;
   public static final byte[] GRPSPLIT1;

   static {
      GRPSPLIT0 = new byte[]{-3, -25, -17, -9, -2, -1, -1, -1, -1, -2, 3};
      GRPSPLIT1 = new byte[]{53, -4, -75, -46, 47, -96, -97, 90, -121, 31, 2};
   }
}
