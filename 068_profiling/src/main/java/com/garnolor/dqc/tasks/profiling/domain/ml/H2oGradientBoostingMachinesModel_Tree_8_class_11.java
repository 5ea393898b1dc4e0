package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Runs one feature row through a fixed decision tree and returns the float leaf it reaches as a
 * double. The root asks whether the integer code of data[47] is in GRPSPLIT0. Codes outside it
 * walk a deep chain of set tests on data[47], data[31] and data[32] with a few numeric cuts, and
 * every leaf on that side lies between -0.0978 and -0.0964. Codes inside it depend only on
 * data[50].
 */
class H2oGradientBoostingMachinesModel_Tree_8_class_11 {
  /**
   * data must hold at least 51 entries because data[50] is read. Each (int) cast truncates toward
   * zero and turns NaN into 0 before the set lookup.
   */
  static final double score0(double[] data) {
    // If the data[47] code is in GRPSPLIT0, a data[50] of 0 returns 0.094101444 and a data[50] of
    // 1 returns 0.12406883, since 0.5 separates the two.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (     data[39] < 14.5 ? -0.097715124f : -0.09751309f) : (     data[ 5] < 16.102832794189453 ? -0.0973024f : -0.09694963f)) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32]) ? -0.0967292f : -0.09663488f) : -0.096546404f)) : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? (     data[ 6] < 16.5 ? (     data[37] < 943.5 ? -0.09664238f : -0.09661941f) : -0.096590795f) : (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? -0.09653188f : (!GenModel.bitSetContains(GRPSPLIT8, 1, (int) data[47]) ? -0.09643316f : -0.096501134f)))) : (     data[50] < 0.5 ? 0.094101444f : 0.12406883f));
    return pred;
  }

  /**
   * Each array is used by one test, with the offset passed next to it. GRPSPLIT0, 3, 6 and 7 test
   * data[47] at offset 0, and GRPSPLIT1 and 8 test data[47] at offset 1. GRPSPLIT2 tests data[31]
   * at offset 1, GRPSPLIT4 tests data[31] at offset 0, and GRPSPLIT5 tests data[32] at offset 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 16, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {-97, -75, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT2 = new byte[] {-3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT3 = new byte[] {63, 127, -73, 126};
  public static final byte[] GRPSPLIT4 = new byte[] {-11, -17, -96, -110, 31, -124, 15, 74, -114, 27, 3};
  public static final byte[] GRPSPLIT5 = new byte[] {-3, -1, -33, -1, -33, -1, -1, -1, -1, -1, 15};
  public static final byte[] GRPSPLIT6 = new byte[] {-55, -75, -5, -59, 79, 29};
  public static final byte[] GRPSPLIT7 = new byte[] {-5, -17, -1, -3, 121, 7};
  public static final byte[] GRPSPLIT8 = new byte[] {-1, -3, -65, 127, -17, 1};
}
