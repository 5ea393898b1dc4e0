/*
 * Evaluates one decision tree whose two bitsets both test the code in data[31], first at offset 23
 * at the root and then at offset 0, and returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_4 {
  static final double score0(double[] data) {
    // Example: a data[31] code in GRPSPLIT0 returns 0.09618952 outright, and otherwise data[41]=15
    // with data[39]=20 returns 0.06785491. data[12] is compared with != 1, so NaN takes the
    // -0.09568403 side.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])) ?
                    (data[41] < 11.0f ?
                      (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])) ? -0.09567459f :
                      (data[82] < 0.5f ?
                        (data[71] < 0.5f ? -0.09565895f :
                        -0.095664546f) :
                      0.060052972f) :
                      (data[39] < 29.5f ? 0.06785491f :
                      (data[7] < 1.3917412757873535 ?
                        (data[12] != 1.0f ? -0.09568403f :
                        -0.09565718f) :
                        0.06448363f))) :
                        0.09618952f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-123,0,0,0,0,0,13};
  public static final byte[] GRPSPLIT1 = new byte[]{-9,-49,-113,-21,-115,-1,-3,126,-81,-1,7};
}
