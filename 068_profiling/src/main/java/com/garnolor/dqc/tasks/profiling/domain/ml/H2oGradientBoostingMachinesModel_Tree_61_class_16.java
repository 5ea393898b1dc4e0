/*
 * Evaluates one fixed tree on a feature row, with bit sets for data[31] and data[47], and returns
 * the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_61_class_16 {
  static final double score0(double[] data) {
    // A data[6] of exactly 3.0 returns 0.08911317. Otherwise, data[5]=10, data[42]=95, a data[47]
    // code in GRPSPLIT1 and data[37]=500 give 0.091645464; a data[37] of 937.5 or more gives
    // -0.09565274 instead.
    double pred = (data[6]!=3.0) ? ((data[5]<4.556636333465576) ? ((data[43]<88.33705139160156) ? ((!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ? ((data[37]<5.0) ? -0.09565239F : -0.09565337F) : 0.06457138F) : 0.09571735F) : ((data[42]<98.89666748046875) ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) ? ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ? -0.095716186F : -0.09565529F) : ((data[37]<937.5) ? 0.091645464F : -0.09565274F)) : -0.09568535F)) : 0.08911317F;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-17,-33,-35,-33,-9,127,-65,-73,-33,1};
  public static final byte[] GRPSPLIT1 = new byte[] {97,4,76,64,-95};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-1,-3,-1,-1,7};
}
