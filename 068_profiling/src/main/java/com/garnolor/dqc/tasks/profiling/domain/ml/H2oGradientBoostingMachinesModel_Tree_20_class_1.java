/*
 * Scores one fixed decision tree whose root tests fdata[8] for inequality with 9.0, so NaN takes
 * the first branch; fdata needs at least 56 entries because index 55 can be read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_1 {
   static final double score0(double[] fdata) {
      double pred = fdata[8] != 9.0D?(fdata[37] < 4995.0D?(fdata[37] < 1717.5D?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)fdata[48])?(fdata[55] < 0.5D?-0.09635022F:-0.10181645F):0.11759281F):-0.11007874F):0.07358407F):(fdata[50] < 0.5D?0.068397306F:-0.09580326F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)81, (byte)72, (byte)100, (byte)-65};
}
