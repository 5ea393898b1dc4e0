package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One ensemble tree; data[49] levels in GRPSPLIT0, read from offset 3, return one positive leaf.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_5 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // The 15.2265 threshold on data[5] recurs in other trees of this ensemble.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 3, (int)data[49])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?(data[2] < 390.5?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])?-0.09565352F:-0.0956534F):-0.09565553F):(data[5] < 15.226545333862305?(data[8] < 9.5?(data[9] < 7.5?-0.09565243F:-0.09565348F):-0.09567662F):(data[28] < 0.0507812574505806?(data[12] < 2.5?0.089760385F:-0.09565232F):(data[37] < 4842.5?-0.09565265F:-0.09565812F)))):0.0939567F;
    return pred;
  }

  // Bit sets of categorical levels used by the group splits.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)-115, (byte)-112};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)115, (byte)-2, (byte)-2, (byte)-1, (byte)31};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-9, (byte)-1, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)3};
}
