/*
 * Evaluates one decision tree that splits data[39] three times, at 11.5, 7.5 and 4.5, and returns
 * the leaf value. Its only categorical test checks data[33] against GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_15 {
  static final double score0(double[] data) {
    // Example: data[39]=9 lies in [7.5, 11.5) and returns 0.096784696 at once. data[39]=20 with
    // data[2]=1000 returns -0.07573874.
    double pred = (data[39] < 11.5f ?
                    (data[39] < 7.5f ?
                    (data[10] != 2.0f ?
                      (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33])) ?
                      (data[39] < 4.5f ? -0.09567119f :
                      0.07025424f) :
                      0.0932885f :
                      -0.037060034f) :
                      0.096784696f) :
                      (data[2] < 948.5f ?
                      (data[7] < 1.5265625715255737 ?
                        (data[4] < 319.5f ? -0.09575444f :
                        (data[7] < 1.1280208826065063 ? -0.09565638f :
                        -0.09570467f)) :
                        0.08299523f) :
                      -0.07573874f));
    return pred;
  }
  /**
   * Bitset for data[33], read with bit offset 1; a member code returns 0.0932885.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{119,94,-75,-96,-55,-65,34,-55,119,6};
}
