package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One ensemble tree rooted at data[59] against 0.5, a threshold that separates 0 and 1 values.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_20 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // Group split reads data[35] with offset 1.
    double pred = data[59] < 0.5?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[35])?(data[10] != 2.0?(data[43] < 99.88839721679688?(data[5] < 15.226545333862305?-0.09565445F:-0.09565313F):-0.09565656F):(data[2] < 892.5?-0.09565355F:-0.09565816F)):0.09116988F):(data[7] < 1.2211147546768188?0.016580781F:0.09585211F);
    return pred;
  }

  // Bit set of categorical levels used by the group split.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)63, (byte)127, (byte)-5, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-5, (byte)-33, (byte)1};
}
