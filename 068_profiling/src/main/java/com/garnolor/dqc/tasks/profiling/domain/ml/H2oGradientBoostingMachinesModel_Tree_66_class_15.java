package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One ensemble tree splitting data[39] three times in a row, at 11.5, 8.5 and 6.5.
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_15 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // Nested thresholds on the same column form bands: below 6.5, 6.5 to 8.5, 8.5 to 11.5 and at
    // least 11.5 each reach different leaves.
    double pred = data[39] < 11.5?(data[39] < 8.5?(data[39] < 6.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[10] < 1.5?-0.0123806065F:-0.09579393F):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])?-0.09565314F:0.0656168F)):-0.07406589F):0.09369351F):(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.06435604F:(data[22] < 0.0011125396704301238?(data[4] < 365.5?-0.095681995F:(data[7] < 1.221250057220459?-0.09565369F:-0.09565721F)):0.07494533F));
    return pred;
  }

  // Bit sets of categorical levels used by the group splits.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)0, (byte)1};
  /**
   * Read with offset 0 on data[31], unlike other trees that use offset 1 for this column.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)120, (byte)-2, (byte)-65, (byte)-35, (byte)-49, (byte)115, (byte)-53, (byte)-4, (byte)3};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-2, (byte)-1, (byte)31};
}
