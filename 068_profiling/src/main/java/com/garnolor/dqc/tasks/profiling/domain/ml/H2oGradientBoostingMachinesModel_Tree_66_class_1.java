package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One regression tree of the boosted ensemble; leaves are floats widened to double, so callers
 * summing trees see float precision per leaf.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_1 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // Group splits read data[47] and data[31] as level indices; the cast to int truncates
    // fractions, and the second argument is the offset of the first level the bit set covers.
    double pred = data[8] != 10.0?(data[37] < 2322.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[2] < 558.0?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.09565415F:-0.095662504F):-0.095704325F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?(data[3] < 180.5?-0.095748186F:0.05799495F):0.067184724F)):(data[23] < 0.1406250149011612?-0.09574456F:-0.095657244F)):(data[1] < 997.5?-0.09565395F:0.09166864F);
    return pred;
  }

  // Bit sets of categorical levels used by the group splits.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)63, (byte)-9, (byte)-9, (byte)-2, (byte)-1, (byte)31};
  /**
   * Covers levels starting at offset 1, not 0, matching the call that reads it.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)127, (byte)-65, (byte)-1, (byte)-2, (byte)-2};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)0, (byte)2, (byte)0};
}
