package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_18 {
  static final double score0(double[] data) {
    // Outside GRPSPLIT0, a data[39] of 108 or more leaves only a data[9] cut: 11 gives 0.121278666
    // and 12 gives -0.10941778. Below 108, a data[47] code in GRPSPLIT1 moves on to thresholds on
    // data[43] and data[22].
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (     data[39] < 108.0 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (     data[39] < 9.5 ? -0.097904705f : -0.09742192f) : -0.09661432f) : (     data[43] < 99.77679443359375 ? (     data[22] < 0.0007416931330226362 ? -0.09696719f : -0.09763625f) : -0.098152004f)) : (     data[ 9] < 11.5 ? 0.121278666f : -0.10941778f)) : 0.11637328f);
    return pred;
  }

  /**
   * GRPSPLIT0 and GRPSPLIT1 test data[47] at offset 0, and GRPSPLIT2 tests data[31] at offset 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {0, 18, 2, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {63, 123, -73, 126, -2, 31};
  public static final byte[] GRPSPLIT2 = new byte[] {-3, -1, -1, -10, -1, -1, -2, -1, -1, -2, 3};
}
