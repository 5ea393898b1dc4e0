package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_16 {
  static final double score0(double[] data) {
    // data must hold at least 56 entries. A data[55] of 1 returns 0.14674643 at once. With
    // data[55] of 0, a data[43] of 90 returns 0.10576484.
    double pred = (     data[55] < 0.5 ? (     data[43] < 89.84375 ? (!GenModel.bitSetContains(GRPSPLIT0, 6, (int) data[47]) ? (     data[16] < 0.0859375074505806 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.0973725f : -0.097075865f) : -0.098225735f) : 0.02753933f) : 0.10576484f) : 0.14674643f);
    return pred;
  }

  /**
   * GRPSPLIT0 tests data[47] at offset 6, and GRPSPLIT1 tests data[47] at offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {35, -76, 98, -56, 33};
  public static final byte[] GRPSPLIT1 = new byte[] {-63, 111, -65, 90, 118, 12};
}
