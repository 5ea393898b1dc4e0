package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One ensemble tree; data[0] is split twice, first at 601.5 then at 300.5 inside the lower branch.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_12 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // Threshold comparisons use strict less-than, so a value equal to a threshold goes to the
    // right branch.
    double pred = data[0] < 601.5?(data[6] < 39.0?(data[0] < 300.5?(data[9] < 17.5?-0.095655605F:-0.09565299F):(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?-0.09565249F:(data[7] < 1.1628152132034302?-0.09565228F:-0.09565255F))):-0.09567488F):(data[8] < 33.0?(data[10] != 2.0?(data[43] < 99.88839721679688?(data[39] < 17.5?-0.09565272F:-0.09565301F):-0.095652916F):-0.095655F):(data[30] < 0.5859375596046448?0.01517343F:0.095657825F));
    return pred;
  }

  // Bit set of categorical levels used by the group split.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-3, (byte)-17, (byte)-3, (byte)-2, (byte)15};
}
