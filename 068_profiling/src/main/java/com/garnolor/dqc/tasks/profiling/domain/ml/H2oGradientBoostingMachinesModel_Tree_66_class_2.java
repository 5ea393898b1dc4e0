package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One ensemble tree; data[6] exactly 8.0 skips all group splits.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_2 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // GRPSPLIT2 uses offset 2, so its first bit is level 2 of data[49].
    double pred = data[6] != 8.0?(data[56] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[39] < 12.5?-0.095655866F:-0.095678784F):(!GenModel.bitSetContains(GRPSPLIT2, 2, (int)data[49])?-0.095658824F:0.08779691F)):0.093130186F):0.09566742F):(data[2] < 83.5?-0.09566011F:0.059677787F);
    return pred;
  }

  // Bit sets of categorical levels used by the group splits.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)16, (byte)66, (byte)-104, (byte)86};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-6, (byte)-1, (byte)31};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)3, (byte)-99, (byte)114, (byte)-77, (byte)1};
}
