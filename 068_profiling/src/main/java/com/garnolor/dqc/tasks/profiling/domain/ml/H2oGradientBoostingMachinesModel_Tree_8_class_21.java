package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_21 {
  static final double score0(double[] data) {
    // data must hold at least 72 entries. With data[71] of 1, a data[41] of 5 returns 0.123918846
    // and a data[41] of 20 returns -0.05356798. In the upper branch, a data[36] of 2 with a
    // data[40] of 3 gives 0.15403341.
    double pred = (     data[41] < 34.5 ? (     data[71] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (     data[ 5] < 15.226545333862305 ? -0.097661f : -0.09699148f) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31]) ? -0.096656844f : -0.0965488f)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (     data[ 6] != 13.0 ? -0.09663261f : -0.09685071f) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? -0.096531F : -0.09649585f))) : (     data[41] < 9.5 ? 0.123918846f : -0.05356798f)) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? -0.11821753f : (     data[36] < 1.5 ? -0.10313196f : (     data[40] < 3.5 ? 0.15403341f : 0.10755703f))));
    return pred;
  }

  /**
   * GRPSPLIT0 tests data[47] at offset 1, and GRPSPLIT3, 4 and 5 test it at offset 0. GRPSPLIT1
   * tests data[31] at offset 1, and GRPSPLIT2 tests data[31] at offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {-97, -75, 90, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[] {-3, -1, -1, -2, -1, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[] {-11, -17, -96, -110, 63, -124, 15, 74, -114, 27, 3};
  public static final byte[] GRPSPLIT3 = new byte[] {-55, -67, -53, -1, 127, 29};
  public static final byte[] GRPSPLIT4 = new byte[] {-5, -21, -1, -30, 101, 7};
  public static final byte[] GRPSPLIT5 = new byte[] {1, 0, 0, 1};
}
