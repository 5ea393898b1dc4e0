/*
 * Returns a fixed tree's leaf value, and a data[6] equal to 3.0 always yields 0.09130405. For all
 * other rows, data[5] at 4.5566 splits into a data[43] branch and a data[42] branch, with category
 * tests on data[31] and data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_16 {
   static final double score0(double[] data) {
      // GRPSPLIT1 is read with offset 3 and GRPSPLIT2 with offset 0, both on the same data[47]
      // code.
      double pred = data[6] != 3.0?(data[5] < 4.556636333465576?(data[43] < 88.33705139160156?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?(data[39] < 3.0?-0.09565247F:-0.09565364F):0.06653655F):0.09576104F):(data[42] < 98.89666748046875?(!GenModel.bitSetContains(GRPSPLIT1, 3, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.09575664F:-0.09565628F):0.09074365F):-0.09570727F)):0.09130405F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-17, (byte)-97, (byte)-1, (byte)-41, (byte)-5, (byte)127, (byte)-65, (byte)-9, (byte)-1, (byte)3};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)121, (byte)1, (byte)17, (byte)68, (byte)-95};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-1, (byte)-3, (byte)-1, (byte)-1, (byte)7};
}
