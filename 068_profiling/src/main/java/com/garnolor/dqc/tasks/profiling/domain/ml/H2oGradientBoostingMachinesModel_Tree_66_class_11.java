package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * One ensemble tree over numeric columns and level indices in data[47] and data[31].
 */
class H2oGradientBoostingMachinesModel_Tree_66_class_11 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // The != test on data[10] treats it as an exact code, so values like 2.0000001 take the other
    // branch.
    double pred = data[3] < 173.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[10] != 2.0?(data[5] < 15.226545333862305?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31])?-0.095653996F:-0.095652886F):(data[1] < 1329.5?-0.09565231F:-0.0956532F)):(data[37] < 937.5?-0.09565346F:-0.095658064F)):0.0956598F):(data[30] < 0.9980469942092896?(data[29] < 0.0859375149011612?(data[23] < 0.01562500186264515?-0.095652215F:-0.0956522F):-0.09565256F):-0.095685914F);
    return pred;
  }

  // Bit sets of categorical levels used by the group splits.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
  /**
   * Used with offset 1, so bit 0 of the first byte stands for level 1.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-9, (byte)-9, (byte)127, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)1};
}
