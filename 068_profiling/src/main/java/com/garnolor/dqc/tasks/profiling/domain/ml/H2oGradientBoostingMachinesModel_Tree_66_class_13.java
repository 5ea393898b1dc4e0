/*
 * Returns one tree's leaf value for a row. score0 tests numeric thresholds and checks columns 47,
 * 48 and 34 for membership in the static GRPSPLIT bit sets. Calls share nothing.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_66_class_13 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // Only data[6] exactly equal to 17.0 skips the large left subtree and goes to the GRPSPLIT3
    // check on data[47]. A level found in that set gives 0.095656306.
    double pred = data[6] != 17.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?-0.09565623F:(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[34])?-0.09565306F:-0.09565223F)):(data[71] < 0.5?(data[43] < 99.88839721679688?(data[5] < 15.226545333862305?-0.09565362F:-0.09565251F):-0.095652975F):(data[41] < 18.0?-0.09565493F:(data[75] < 0.5?-0.095652595F:-0.095652275F)))):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?-0.09565296F:0.095656306F);
    return pred;
  }

  // Bit sets of categorical levels used by the group splits.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-9, (byte)-1, (byte)-4, (byte)-1, (byte)27};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)126, (byte)-1, (byte)-1, (byte)-1};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-5, (byte)-1, (byte)-1, (byte)-3, (byte)-1, (byte)-1, (byte)63};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
}
