/*
 * Scores a single decision tree and returns the leaf value. Its root tests data[39] < 108, then
 * nests three bitset checks, two of them on data[47] with offsets 0 and 7.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_18 {
  static final double score0(double[] data) {
    // Example: data[39]=120 with data[8]=4 gives -0.09570955, and data[8]=5 gives 0.08649306
    // because the test is strict. With data[39] below 108, a data[49] code in GRPSPLIT0 returns
    // 0.09568553.
    double pred = (data[39] < 108.0f ?
                    (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])) ?
                      (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                        (data[12] < 4.5f ? -0.09576042f :
                        -0.095655106f) :
                        (!GenModel.bitSetContains(GRPSPLIT2, 7, (int) data[47])) ?
                       (data[43] < 99.77679443359375 ? -0.095657796f :
                         -0.095665716f) : 0.08911987f : 0.09568553f :
                         (data[8] < 5.0f ? -0.09570955f :
                       0.08649306f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-111,2,0,72};
  public static final byte[] GRPSPLIT1 = new byte[]{127,-45,-3,-1,-1,31};
  /**
   * Read with bit offset 7 on data[47]; a member code returns 0.08911987.
   */
  public static final byte[] GRPSPLIT2 = new byte[]{127,4,25,124,20};
}
