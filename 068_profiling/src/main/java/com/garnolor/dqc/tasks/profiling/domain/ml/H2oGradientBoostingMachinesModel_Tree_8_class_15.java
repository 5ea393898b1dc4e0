package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_15 {
  static final double score0(double[] data) {
    // data must hold at least 48 entries. If the code is outside GRPSPLIT0 and data[22] is 0.001,
    // a code inside GRPSPLIT1 with data[12] of 4.0 gives 0.10042616. With data[12] of 3 and
    // data[10] of 2 it gives -0.13257368 instead. A code in GRPSPLIT0 with data[7] of 2.0 gives
    // 0.12746152.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (     data[22] < 0.002843156922608614 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? -0.11022107f : (     data[12] != 4.0 ? (     data[10] < 1.5 ? -0.0973251f : -0.13257368f) : 0.10042616f)) : 0.079921044f) : (     data[7] < 1.9569145441055298 ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[33]) ? -0.09768049f : -0.09692739f) : 0.12746152f));
    return pred;
  }

  /**
   * GRPSPLIT0 and GRPSPLIT1 test data[47] at offset 0, and GRPSPLIT2 tests data[33] at offset 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 0, 1};
  public static final byte[] GRPSPLIT1 = new byte[] {127, -18, -10, -1, -2, 31};
  public static final byte[] GRPSPLIT2 = new byte[] {-1, -9, -33, -1, -5, -17, -1, 15};
}
