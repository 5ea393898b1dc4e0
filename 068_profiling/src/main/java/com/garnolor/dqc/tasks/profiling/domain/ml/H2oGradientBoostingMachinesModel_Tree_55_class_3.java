/*
 * Walks one decision tree that first splits data[9] at 44.5 and then, on the low side, at 37. Two
 * bitsets test the codes in data[47] and data[48], and the method returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_3 {
  static final double score0(double[] data) {
    // Example: data[9]=50 with data[7]=2 returns 0.04948285. data[9]=40 with data[25]=0.3 returns
    // 0.08663639, since 40 is not below 37. data[9]=10, data[25]=0.3 and data[3]=200 return
    // 0.03994725.
    double pred = (data[9] < 44.5f ?
                    (data[25] < 0.2431640923023224 ?
                    (data[21] < 0.5000000596046448 ?
                      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ? -0.09566146f :
                        -0.095656745f :
                        (data[5] < 15.375000953674316 ? -0.095657624f :
                        -0.095652886f) :
                      -0.0958043f) :
                      (data[9] < 37.0f ?
                      (data[3] < 101.5f ?
                        (data[8] < 15.5f ? -0.09565607f :
                        -0.09565312f) :
                        0.03994725f) :
                      0.08663639f)) :
                      (data[7] < 1.5968422889709473 ?
                        (data[27] < 0.9006719589233398 ? -0.002234269f :
                        -0.09570672f) :
                      0.04948285f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1,-9,-1,-4,-25,31};
  /**
   * Checked only when GRPSPLIT0 does not contain the data[47] code; either outcome is a small
   * negative leaf.
   */
  public static final byte[] GRPSPLIT1 = new byte[]{-66,-1,-1,127};
}
