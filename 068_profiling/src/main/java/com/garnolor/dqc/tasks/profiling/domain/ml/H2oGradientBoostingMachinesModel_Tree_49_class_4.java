/*
 * Scores one feature row through a fixed tree and returns its leaf constant. The root membership
 * test on data[31] uses GRPSPLIT0 with offset argument 23, and deeper tests check data[47] against
 * GRPSPLIT1 and data[48] against GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_4 {
  static final double score0(double[] data) {
    // A root hit returns 0.09672693 at once. Below it, data[9] < 3.5 is followed by data[9] != 2,
    // so exactly 2.0 gives 0.07950295, while 1.0 or 2.5 give -0.09575337. Casting to int truncates
    // the value, so a data[31] of 3.9 is tested as 3.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])) ?
                          (data[9] < 3.5F) ?
                              (data[9] != 2.0F) ?
                                  -0.09575337f :
                                  0.07950295f :
                              (data[12] < 4.5F) ?
                                  (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                                      (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[48])) ?
                                          -0.0956784f :
                                          -0.05366172f :
                                      (data[43] < 93.94741821289062) ?
                                          -0.09567177f :
                                          -0.09570682f :
                                  (data[1] < 223.5F) ?
                                      0.09224143f :
                                      (data[7] < 3.109744071960449) ?
                                          -0.095670946f :
                                          -0.09565451f :
                          0.09672693f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          -123, 0, 0, 0, 0, 0, 13
  };
  /**
   * Consulted when data[9] >= 3.5 and data[12] < 4.5.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
          111, -19, -43, -2, -2, 15
  };
  /**
   * Reached only when data[47] misses GRPSPLIT1, and it uses offset argument 1.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {
          -1, -9, -35, -1
  };
}
