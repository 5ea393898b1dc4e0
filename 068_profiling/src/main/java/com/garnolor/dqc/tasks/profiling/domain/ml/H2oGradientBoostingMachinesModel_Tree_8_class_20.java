package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_20 {
  static final double score0(double[] data) {
    // Outside GRPSPLIT0, a data[10] of exactly 2.0 leaves a single data[37] cut: 900 gives
    // -0.097210705 and 1000 gives 0.11823654. For any other data[10], a data[22] of 0.002 returns
    // -0.09940067. data must hold at least 50 entries because data[49] is read.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]) ? (     data[10] != 2.0 ? (     data[22] < 0.0011458334047347307 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49]) ? -0.09796562f : -0.09743953f) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? -0.09704954f : -0.096594095f)) : -0.09940067f) : (     data[37] < 937.5 ? -0.097210705f : 0.11823654f)) : (!GenModel.bitSetContains(GRPSPLIT4, 15, (int) data[35]) ? 0.124811165f : 0.13849811f));
    return pred;
  }

  /**
   * GRPSPLIT1 tests data[47] at offset 0 and GRPSPLIT3 tests it at offset 1, and GRPSPLIT2 tests
   * data[49] at offset 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {107, -5, -65, 91, -33, 127, -113, 41};
  public static final byte[] GRPSPLIT1 = new byte[] {63, 127, -73, 126, -2, 7};
  public static final byte[] GRPSPLIT2 = new byte[] {-1, -9, -65, -1, 7};
  public static final byte[] GRPSPLIT3 = new byte[] {-1, -3, -26, -9, -1, 3};
  public static final byte[] GRPSPLIT4 = new byte[] {5, 116, 19, 0, 105, -85, 32};
}
