package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One ensemble tree; its root bit set covers a single level.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_19 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // Offset 33 with a one-byte set means only levels 33 to 40 of data[49] can match.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 33, (int)data[49])?(data[10] != 2.0?(data[71] < 0.5?(data[43] < 99.88839721679688?(data[5] < 15.226545333862305?-0.0956536F:-0.09565248F):-0.095653F):(data[41] < 21.5?-0.09565487F:(data[75] < 0.5?-0.095652595F:-0.095652275F))):(data[37] < 937.5?-0.095653415F:-0.09565553F)):0.09565593F;
    return pred;
  }

  // Bit set of categorical levels used by the group split.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
}
