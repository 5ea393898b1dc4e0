package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One ensemble tree rooted at a group split on data[47].
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_18 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // data[16] is split at about 0.0137 and again at about 0.0874 in the upper branch.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[16] < 0.01367187686264515?(data[55] < 0.5?(data[10] != 2.0?(data[39] < 65.5?-0.07929506F:-0.09565772F):(data[2] < 892.5?-0.09565352F:-0.09565536F)):-0.095679276F):(data[8] < 5.5?0.093958855F:(data[16] < 0.08735040575265884?-0.09565246F:-0.09566032F))):0.055669278F;
    return pred;
  }

  // Bit set of categorical levels used by the group split.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)22, (byte)0, (byte)0};
}
