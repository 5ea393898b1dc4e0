/*
 * Scores one input row against a single fixed tree. score0 sends the row through numeric threshold
 * and equality tests, and through bit-set membership checks of columns 47 and 48 against the
 * static GRPSPLIT arrays, then returns the leaf it reaches. No state is kept between calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_66_class_10 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // A NaN fails every < test and so takes the right-hand branch. Example: data[3]=100 fails the
    // 86.5 test, data[28]=1.0 fails 0.99023…, and data[4]=100 passes 207.5, giving 0.0688068.
    double pred = data[3] < 86.5?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[48])?(data[50] < 0.5?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.09565325F:-0.09565576F):-0.09565221F):-0.095652945F):(data[37] < 313.5?(data[37] < 77.0?(data[3] < 47.5?-0.095652476F:-0.095652945F):(!GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47])?-0.06883328F:-0.09565252F)):(data[37] < 4773.5?(data[10] != 1.0?-0.095652476F:-0.095652275F):-0.095653005F))):(data[28] < 0.9902344942092896?(data[6] < 8.5?(data[4] < 688.0?(data[29] < 0.0468750074505806?-0.09565221F:-0.095652275F):-0.09565281F):(data[8] < 10.5?-0.09565507F:-0.0956523F)):(data[4] < 207.5?0.0688068F:(data[8] < 20.0?0.010867482F:-0.09565704F)));
    return pred;
  }

  // Bit sets of categorical levels used by the group splits.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)127, (byte)-9, (byte)-19, (byte)-2, (byte)-17, (byte)31};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-9, (byte)-1, (byte)-1};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-37, (byte)-1, (byte)63};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)15};
}
