package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_22 {
  /**
   * data must hold at least 48 entries because data[47] is the highest index read. The (int) cast
   * truncates each category column before the lookup and turns NaN into 0.
   */
  static final double score0(double[] data) {
    // The 0.0 leaf is taken when data[24] is below the cut and the data[47] code is in GRPSPLIT0
    // but outside both GRPSPLIT5 and GRPSPLIT6. A code in GRPSPLIT5 and GRPSPLIT8 but not in
    // GRPSPLIT9 returns -0.096440375.
    double pred = (     data[24] < 0.7441407442092896 ? (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? (     data[39] < 14.5 ? -0.09771511f : -0.09751309f) : (     data[ 5] < 16.43722152709961 ? -0.09730576f : -0.096959926f)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32]) ? -0.09672587f : -0.0966347f) : -0.0965464f)) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47]) ? -0.096642435f : -0.09668177f)) : (!GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47]) ? -0.096539736f : (!GenModel.bitSetContains(GRPSPLIT9, 1, (int) data[47]) ? -0.096440375f : -0.09650217f)))) : 0.13503534f);
    return pred;
  }

  /**
   * GRPSPLIT0 and GRPSPLIT9 test data[47] at offset 1, and GRPSPLIT2, 5, 6, 7 and 8 test it at
   * offset 0. GRPSPLIT1 tests data[31] at offset 1, GRPSPLIT3 tests data[31] at offset 0, and
   * GRPSPLIT4 tests data[32] at offset 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {-97, -75, 74, 63, -1, 15};
  public static final byte[] GRPSPLIT1 = new byte[] {-3, -17, -1, -10, -2, -1, -2, -1, -1, -2, 3};
  public static final byte[] GRPSPLIT2 = new byte[] {63, 127, -73, 126};
  public static final byte[] GRPSPLIT3 = new byte[] {-11, -17, -96, -110, 31, -124, 15, 74, -114, 27, 3};
  public static final byte[] GRPSPLIT4 = new byte[] {-3, -1, -33, -1, -33, -1, -1, -1, -1, -65, 15};
  public static final byte[] GRPSPLIT5 = new byte[] {-55, -67, -21, -1, 127, 29};
  public static final byte[] GRPSPLIT6 = new byte[] {-1, -2, -9, -1, -1, 15};
  public static final byte[] GRPSPLIT7 = new byte[] {-1, -2, -9, -1, -1, 1};
  public static final byte[] GRPSPLIT8 = new byte[] {-5, -21, -1, -32, 125, 7};
  public static final byte[] GRPSPLIT9 = new byte[] {127, -3, -1, -67, -17, 1};
}
