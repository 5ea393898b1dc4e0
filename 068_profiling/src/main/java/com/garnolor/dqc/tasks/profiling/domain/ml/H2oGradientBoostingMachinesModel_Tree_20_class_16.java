/*
 * Scores one fixed decision tree over a numeric feature array, combining thresholds on features 5,
 * 27 and 42 with bit-set tests, and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_16 {
   static final double score0(double[] fdata) {
      // Feature 5 is tested twice, first below 4.5566 and then against 19.0617, and GRPSPLIT2 is
      // read with offset 6 against feature 47. Example: fdata[5]=10 and fdata[42]=99 give
      // -0.09868584 regardless of the sets.
      double pred = fdata[5] < 4.556636333465576D?(fdata[27] < 0.4423828721046448D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)fdata[31])?-0.095905386F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[32])?-0.09576088F:-0.09573841F)):0.10410925F):(fdata[42] < 98.89666748046875D?(!GenModel.bitSetContains(GRPSPLIT2, 6, (int)fdata[47])?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[47])?-0.10736934F:(fdata[5] < 19.06167221069336D?-0.096084505F:-0.095909484F)):0.08806818F):-0.09868584F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-17, (byte)-1, (byte)-1, (byte)-41, (byte)-1, (byte)-1, (byte)-65, (byte)-9, (byte)-1, (byte)3};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-4, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-2, (byte)13};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)35, (byte)33, (byte)2, (byte)8};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)-1, (byte)-1, (byte)-7, (byte)-1, (byte)-1, (byte)7};
}
