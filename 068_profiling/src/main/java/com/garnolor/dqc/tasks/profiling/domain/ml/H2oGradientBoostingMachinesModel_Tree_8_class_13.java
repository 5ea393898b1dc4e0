package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_13 {
  /**
   * data must hold at least 50 entries because data[49] is read. A NaN in data[8] is unequal to
   * 17.0 and takes the left subtree.
   */
  static final double score0(double[] data) {
    // If data[8] is exactly 17.0, a data[30] of 0.5 gives 0.13940682 and a data[30] of 0.7 gives
    // 0.03255532.
    double pred = (     data[ 8] != 17.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[34]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? (     data[39] < 15.5 ? -0.097690836f : -0.097441494f) : -0.097713746f) : -0.09659314f) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? (     data[43] < 99.88839721679688 ? (     data[22] < 0.0011458334047347307 ? -0.09698218f : -0.097658925f) : -0.097645916f) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? (     data[ 9] < 16.5 ? -0.096638694f : -0.09661788f) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? -0.09653593f : -0.09649643f)))) : (     data[30] < 0.6367188096046448 ? 0.13940682f : 0.03255532f));
    return pred;
  }

  /**
   * GRPSPLIT0, 4 and 5 test data[47] at offset 0, and GRPSPLIT3 tests it at offset 1. GRPSPLIT1
   * tests data[34] at offset 1, and GRPSPLIT2 tests data[49] at offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {63, 111, -73, 126, -2, 31};
  public static final byte[] GRPSPLIT1 = new byte[] {-1, -1, -5, -2, -1, -1, -1, -1, -1, -1};
  public static final byte[] GRPSPLIT2 = new byte[] {-6, 91, 0, 0};
  public static final byte[] GRPSPLIT3 = new byte[] {-1, -3, -26, -1, -1, 15};
  public static final byte[] GRPSPLIT4 = new byte[] {-55, -75, -5, -59, 95, 29};
  public static final byte[] GRPSPLIT5 = new byte[] {-1, -17, -1, -3, 113, 7};
}
