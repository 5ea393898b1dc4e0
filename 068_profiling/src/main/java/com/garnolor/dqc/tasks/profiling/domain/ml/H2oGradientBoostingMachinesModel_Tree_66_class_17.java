/*
 * Evaluates one fixed tree in score0. A row whose data[47] level is in GRPSPLIT0 returns
 * 0.09567685 at once. Other rows descend through thresholds on columns 1, 29 and 43 and further
 * bit-set checks on columns 31 and 47. Calls share no state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_66_class_17 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // Example: with data[47] outside GRPSPLIT0, data[1]=5 passes both 111.5 and 8.5, and
    // data[29]=0 passes 0.0078125…, so the result is -0.095652536. A NaN in data[1] fails both
    // tests and goes to the data[43] subtree instead.
    double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[1] < 111.5?(data[29] < 0.007812500931322575?(data[1] < 8.5?-0.095652536F:0.0610073F):(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.09569932F:(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])?-0.095652305F:-0.09565229F))):(data[43] < 99.88839721679688?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?-0.09565349F:(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[47])?0.0F:-0.072294176F)):-0.09569564F)):0.09567685F;
    return pred;
  }

  // Bit sets of categorical levels used by the group splits.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)54, (byte)72, (byte)4, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-25, (byte)-25, (byte)-9, (byte)-8, (byte)-1, (byte)-2, (byte)-2, (byte)-1, (byte)-1, (byte)3};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-9, (byte)107, (byte)-7, (byte)62, (byte)127, (byte)63, (byte)-3, (byte)30, (byte)-9, (byte)7};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)-1, (byte)-1, (byte)-33, (byte)-1, (byte)127};
  public static final byte[] GRPSPLIT4 = new byte[]{(byte)-1, (byte)-1, (byte)-33, (byte)-1, (byte)127};
}
