/*
 * Scores a row through a fixed tree whose category splits use four bit sets: two on data[31] with
 * offset 1 and two on data[47] with offsets 6 and 0, while the other splits are thresholds on
 * data[5], data[43] and data[42].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_74_class_16 {
  static final double score0(double[] data) {
    // data[6] equal to 3.0 returns 0.079738006 before any other entry is read.
    double pred = (data[6] != 3.0) ? ((data[5] < 4.556636333465576) ? ((data[43] < 88.33705139160156) ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? -0.0956524f : -0.09565236f) : 0.06263865f) : 0.09566614f) : ((data[42] < 98.89666748046875) ? ((!GenModel.bitSetContains(GRPSPLIT2, 6, (int) data[47])) ? ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ? -0.09566512f : -0.0956529f) : 0.091221884f) : -0.095658f)) : 0.079738006f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1,-17,-33,-33,-33,-13,127,-65,-73,-1,1};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,-9,-1,-1,-1,-3,-1,-1,-1,-1,1};
  public static final byte[] GRPSPLIT2 = new byte[]{35,32,-110,12,4};
  public static final byte[] GRPSPLIT3 = new byte[]{-1,-1,-3,-1,-1,7};
}
