package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One ensemble tree; root bit set on data[31] starts at offset 23.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_4 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // The inner data[9] != 2.0 test only runs when data[9] is below 3.5.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 23, (int)data[31])?(data[9] < 3.5?(data[9] != 2.0?-0.095667094F:0.08086459F):(data[22] < 0.002843156922608614?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?(data[10] != 2.0?-0.06912181F:-0.09565955F):0.08365346F):0.06604573F)):0.09585766F;
    return pred;
  }

  // Bit sets of categorical levels used by the group splits.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-123, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)13};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)16, (byte)-128, (byte)0};
}
