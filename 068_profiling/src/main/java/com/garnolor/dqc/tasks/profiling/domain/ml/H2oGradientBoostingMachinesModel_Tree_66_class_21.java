package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One ensemble tree; rows whose data[48] level is outside GRPSPLIT0 get one fixed negative leaf.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_21 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // data[5] is split at about 8.11 then about 5.96, giving three bands on that column.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?-0.09577484F:(data[9] < 9.5?(data[39] < 49.5?(data[37] < 40.5?(!GenModel.bitSetContains(GRPSPLIT1, 4, (int)data[31])?-0.095653474F:-0.09565229F):-0.09565582F):-0.09643853F):(data[5] < 8.113272666931152?(data[5] < 5.956636428833008?-0.045748997F:(data[71] < 0.5?0.0064547667F:0.095961586F)):(data[71] < 0.5?(data[27] < 0.01562500186264515?-0.09566237F:-0.095656805F):-0.095694296F)));
    return pred;
  }

  // Bit sets of categorical levels used by the group splits.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)47, (byte)-1, (byte)-2, (byte)1};
  /**
   * Read with offset 4, so bit 0 stands for level 4 of data[31].
   */
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)-6, (byte)-1, (byte)-5, (byte)-1, (byte)-17, (byte)-9, (byte)-2, (byte)127};
}
