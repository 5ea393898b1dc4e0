/*
 * Turns one row into a leaf value of a single fixed tree. score0 branches on numeric thresholds
 * and on whether columns 47, 48 and 49 fall in the GRPSPLIT bit sets. No state is kept between
 * calls.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_66_class_14 {
  // Walks this tree's splits for one input row and returns the leaf value.
  static final double score0(double[] data) {
    // The (int) cast truncates each column value to a level index, and a NaN becomes 0. Example:
    // data[37]=1000 fails the 966.5 test and data[1]=500 passes 997.5, so the result is
    // 0.029577618.
    double pred = data[37] < 966.5?(data[10] != 2.0?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[48])?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?-0.09581682F:(data[39] < 86.5?-0.021520177F:0.06859841F)):(data[7] < 1.0228140354156494?0.094220795F:(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[47])?-0.09568756F:-0.09566264F))):-0.09646573F):(data[1] < 997.5?0.029577618F:(data[27] < 0.011718750931322575?-0.07470064F:(data[1] < 2966.0?(data[8] < 14.5?-0.095652446F:-0.09565227F):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?-0.095658295F:-0.09565882F))));
    return pred;
  }

  // Bit sets of categorical levels used by the group splits.
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)48, (byte)-61, (byte)-43, (byte)43};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-1, (byte)111, (byte)-1, (byte)15};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-1, (byte)-89, (byte)-34, (byte)63};
  public static final byte[] GRPSPLIT3 = new byte[]{(byte)-2, (byte)-9, (byte)-1, (byte)23};
}
