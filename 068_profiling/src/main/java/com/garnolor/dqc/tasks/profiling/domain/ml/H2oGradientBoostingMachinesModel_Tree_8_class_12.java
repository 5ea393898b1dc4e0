package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_12 {
  /**
   * data must hold at least 50 entries because data[49] is read. A NaN in data[6] counts as not
   * equal to 39.0.
   */
  static final double score0(double[] data) {
    // With data[6] at 39.0, a data[8] of 20 returns 0.08078967 and a data[8] of 40 returns
    // 0.10989296. On the other side, data[6] is tested again as a numeric cut at 16.5.
    double pred = (     data[ 6] != 39.0 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[35]) ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[49]) ? (     data[39] < 15.5 ? -0.09769086f : -0.097441494f) : -0.097713746f) : -0.09659314f) : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) ? (     data[43] < 99.88839721679688 ? (     data[22] < 0.0011458334047347307 ? -0.09699194f : -0.097658865f) : -0.09764567f) : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47]) ? (     data[ 6] < 16.5 ? -0.09663206f : -0.09659056f) : (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47]) ? -0.096531756f : -0.09650177f)))) : (     data[ 8] < 35.0 ? 0.08078967f : 0.10989296f));
    return pred;
  }

  /**
   * GRPSPLIT0, 4 and 5 test data[47] at offset 0, and GRPSPLIT3 tests it at offset 1. GRPSPLIT1
   * tests data[35] at offset 2, and GRPSPLIT2 tests data[49] at offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {63, 111, -73, 126, -2, 31};
  public static final byte[] GRPSPLIT1 = new byte[] {-1, -1, -1, -1, -1, -1, -1, -3, -1};
  public static final byte[] GRPSPLIT2 = new byte[] {-6, 91, 0, 0};
  public static final byte[] GRPSPLIT3 = new byte[] {-1, -3, -26, -1, -1, 15};
  public static final byte[] GRPSPLIT4 = new byte[] {-55, -75, -5, -59, 79, 29};
  public static final byte[] GRPSPLIT5 = new byte[] {-5, -17, -1, -3, 121, 7};
}
