/*
 * Scores one input row through one fixed regression tree and returns the float leaf value it
 * reaches. Numeric columns are compared with thresholds, and columns 47 and 31 are read as integer
 * category codes looked up in the byte bit sets below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_16 {
  static final double score0(double[] data) {
    // Only data[6] exactly 3.0 takes the first leaf. A NaN fails any < test, so the negated test
    // sends it down the first branch, and the (int) cast turns NaN into 0 before a lookup.
    double pred = ( !(data[6] != 3.0) ? 0.062108584f : !(data[5] < 4.556636333465576) ? (!(data[42] < 98.89666748046875) ? -0.09565292f :
               !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.095653415f : !GenModel.bitSetContains(GRPSPLIT3, 6, (int) data[47]) ? -0.095652305f : 0.08720447f) :
               !(data[43] < 88.33705139160156) ? 0.095653765f : !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
               ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09565219f : -0.09565219f) : 0.067668654f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -17, -97, -1, -41, -5, -1, -65, -9, -1, 3, };
  public static final byte[] GRPSPLIT1 = new byte[]{-1, -9, -17, -1, -17, -1, -1, -33, -5, -1, 1, };
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -1, -3, -1, -1, 7, };
  public static final byte[] GRPSPLIT3 = new byte[]{43, 104, 2, 8, 4, };
}
