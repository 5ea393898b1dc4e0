/*
 * Scores one fixed decision tree over a feature array of at least 51 entries, returning the leaf
 * value reached by its threshold and bit-set splits.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_20_class_0 {
   static final double score0(double[] fdata) {
      // Example: fdata[50]=1 and fdata[7]=2.0 fail the 1.1845855 test and return 0.10709669.
      double pred = fdata[50] < 0.5D?(fdata[6] < 41.0D?(fdata[7] < 3.0580053329467773D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[48])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)fdata[47])?-0.09777233F:-0.09605408F):0.065944314F):0.055660907F):-0.1057047F):(fdata[7] < 1.1845855712890625D?(fdata[37] < 963.0D?-0.09599535F:-0.09576407F):0.10709669F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-32, (byte)1, (byte)-85, (byte)-34};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)55, (byte)127, (byte)-41, (byte)-1, (byte)63, (byte)31};
}
