package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_17 {
  static final double score0(double[] data) {
    // A data[1] of 100 falls between the two cuts and returns 0.23808283 with no further test. A
    // data[1] of 120 moves on to a data[47] set test at offset 1. The highest index read is 47.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (     data[ 1] < 111.5 ? (     data[ 1] < 98.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 4, (int) data[31]) ? -0.09923501f : (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[35]) ? -0.096647665f : -0.09644762f)) : 0.23808283f) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? (     data[43] < 99.91229248046875 ? (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? -0.09701892f : -0.09720293f) : -0.10031206f) : 0.13269518f)) : 0.12599362f);
    return pred;
  }

  /**
   * GRPSPLIT0 and GRPSPLIT4 test data[47] at offset 0, and GRPSPLIT3 tests it at offset 1.
   * GRPSPLIT1 tests data[31] at offset 4, and GRPSPLIT2 tests data[35] at offset 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {54, 72, 4, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {-41, -3, -35, -34, -1, -33, -1, -1, -33, 111};
  public static final byte[] GRPSPLIT2 = new byte[] {-1, 119, 100, -35, 38, 69, 75, -82, -69};
  public static final byte[] GRPSPLIT3 = new byte[] {59, -92, 67, 33, 1, 14};
  public static final byte[] GRPSPLIT4 = new byte[] {-17, -19, -42, -49, 127};
}
