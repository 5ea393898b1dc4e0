package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_2 {
  static final double score0(double[] data) {
    // data must hold at least 57 entries. A data[56] of 1 gives 0.12906693. Now take data[56] of
    // 0, a data[49] code outside GRPSPLIT0, data[22] of 0 and data[12] of 5: a data[6] of 17 then
    // gives 0.081662476.
    double pred = (     data[56] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (     data[22] < 0.0006180775817483664 ? (     data[12] < 4.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.0971494f : -0.09664132f) : (     data[ 6] < 17.5 ? 0.081662476f : -0.0968062f)) : 0.046348408f) : 0.080955625f) : 0.12906693f);
    return pred;
  }

  /**
   * GRPSPLIT0 tests data[49] at offset 0, and GRPSPLIT1 tests data[31] at offset 1.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {0, 16, 2, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {-3, -17, -1, -10, -10, -1, -2, -1, -1, -2, 3};
}
