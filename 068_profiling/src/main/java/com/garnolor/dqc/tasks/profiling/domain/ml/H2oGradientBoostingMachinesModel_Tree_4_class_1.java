/*
 * Walks one feature row down a fixed tree and returns its leaf constant. Membership tests use
 * GRPSPLIT0 on data[48] with offset argument 5 and GRPSPLIT1 on data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_1 {
  static final double score0(double[] data) {
    // Example: data[6]=10 exactly returns 0.14770178, and data[6]=5 with data[43]=99.95 returns
    // 0.106363215. With data[48] not in the set, data[9]=5 and data[1]=500 give 0.13499953.
    double pred =      (data[6] != 10.0F) ?
                          (data[43] < 99.90235137939453) ?
                              (!GenModel.bitSetContains(GRPSPLIT0, 5, (int) data[48])) ?
                                  (data[9] < 11.5F) ?
                                      (data[1] < 443.5F) ?
                                          -0.09793655f :
                                          0.13499953f :
                                      (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) ?
                                          -0.09817237f :
                                          -0.09760143f :
                                  0.04775913f :
                              0.106363215f :
                          0.14770178f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          -77, 64, 116, 11
  };
  /**
   * Read only when data[9] >= 11.5 on the non-member path.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
          -65, -65, 76, 63, -1, 15
  };
}
