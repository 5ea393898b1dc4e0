package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One ensemble tree; any row with data[6] exactly 3.0 returns a single positive leaf.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_16 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // GRPSPLIT1 is read with offset 6, so its first bit stands for level 6 of data[47].
    double pred = data[6] != 3.0?(data[5] < 4.556636333465576?(data[43] < 88.33705139160156?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?(data[37] < 5.0?-0.0956523F:-0.095653F):0.06350832F):0.095684186F):(data[42] < 98.89666748046875?(!GenModel.bitSetContains(GRPSPLIT1, 6, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.09568423F:-0.095653884F):0.090496846F):-0.09566763F)):0.084538914F;
    return pred;
  }

  // Bit sets of categorical levels used by the group splits.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-17, (byte)-97, (byte)-33, (byte)-33, (byte)-1, (byte)127, (byte)-65, (byte)-9, (byte)-1, (byte)3};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-93, (byte)32, (byte)2, (byte)8, (byte)4};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-1, (byte)-3, (byte)-1, (byte)-1, (byte)7};
}
