package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_19 {
  static final double score0(double[] data) {
    // Suppose the data[47] code is in GRPSPLIT0 and GRPSPLIT4 but outside GRPSPLIT6. Then a
    // data[6] cut at 16.5 decides: 16 gives -0.09663092 and 17 gives -0.09659047.
    double pred = (     data[88] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[32]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? (     data[ 2] < 390.5 ? -0.09730643f : -0.09776282f) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[49]) ? 0.0f : -0.0975586f)) : -0.09659107f) : (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[47]) ? (     data[42] < 99.90406799316406 ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[31]) ? -0.0970813f : -0.09662757f) : -0.097646154f) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? (     data[ 6] < 16.5 ? -0.09663092f : -0.09659047f) : (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? -0.09653178f : -0.09649904f)))) : 0.1240954f);
    return pred;
  }

  /**
   * GRPSPLIT0, 6 and 7 test data[47] at offset 0, and GRPSPLIT4 tests it at offset 1. GRPSPLIT1
   * tests data[32] at offset 2, GRPSPLIT2 and 3 test data[49] at offset 0, and GRPSPLIT5 tests
   * data[31] at offset 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {63, 111, -105, 126, -2, 31};
  public static final byte[] GRPSPLIT1 = new byte[] {-1, -1, -5, -2, -2, -1, -1, -1, -1, -1, 7};
  public static final byte[] GRPSPLIT2 = new byte[] {-2, -9, -73, 1};
  public static final byte[] GRPSPLIT3 = new byte[] {-2, -9, -73, 1};
  public static final byte[] GRPSPLIT4 = new byte[] {-1, -3, -10, -1, -1, 15};
  public static final byte[] GRPSPLIT5 = new byte[] {-1, -17, -1, -33, -2, -1, -1, -1, -1, -1, 3};
  public static final byte[] GRPSPLIT6 = new byte[] {-55, -75, -5, -59, 79, 31};
  public static final byte[] GRPSPLIT7 = new byte[] {-5, -17, -1, -3, 121, 7};
}
