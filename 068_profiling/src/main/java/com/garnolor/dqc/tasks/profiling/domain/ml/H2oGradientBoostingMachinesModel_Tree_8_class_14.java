package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_8_class_14 {
  static final double score0(double[] data) {
    // data must hold at least 77 entries. With data[76] of 0 and a data[47] code outside
    // GRPSPLIT0, a data[39] of 30 gives 0.21986733 and a data[39] of 60 gives -0.020178175.
    double pred = (     data[76] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (     data[39] < 9.5 ? (     data[71] < 0.5 ? (     data[42] < 96.50607299804688 ? -0.09698457f : -0.09787698f) : -0.058486637f) : (     data[39] < 41.5 ? (     data[39] < 24.5 ? 0.016589345f : 0.21986733f) : (     data[39] < 57.5 ? -0.105276234f : -0.020178175f))) : 0.14778799f) : 0.13240051f);
    return pred;
  }

  /**
   * Tested against the data[47] code at offset 0.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {0, 0, 32, 0};
}
