/*
 * Scores one feature row through a fixed tree and returns its leaf constant as a double. A
 * membership test of data[48] sits at the root, data[7] is split twice beneath it, and deeper
 * tests check data[31], data[47] and data[35] against further constant sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_0 {
  static final double score0(double[] data) {
    // A root hit returns 0.18173236. Otherwise data[7] falls into one of three bands, split at
    // 2.04 and 3.19. Example: data[7]=2.5 with data[37]=500 gives 0.26524588, and data[7]=4 gives
    // -0.10616346.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
                          (data[7] < 3.1884660720825195) ?
                              (data[7] < 2.0426111221313477) ?
                                  (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ?
                                      (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
                                          -0.098510966f :
                                          -0.09794378f :
                                      (!GenModel.bitSetContains(GRPSPLIT3, 2, (int) data[35])) ?
                                          -0.09757508f :
                                          -0.0975011f :
                                  -0.10616346f :
                              (data[37] < 820.5F) ?
                                  0.26524588f :
                                  -0.09883305f :
                          0.18173236f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          -32, 0, 35, 0
  };
  /**
   * Used with offset argument 1 on data[31], only when data[7] < 2.04.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
          -3, -17, -1, -34, -2, -1, -2, -1, -1, -2, 3
  };
  /**
   * Read only after data[31] misses GRPSPLIT1.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {
          63, -1, -73, 126, -2, 31
  };
  /**
   * Used with offset argument 2 on data[35], only after data[31] hits GRPSPLIT1.
   */
  public static final byte[] GRPSPLIT3 = new byte[] {
          -53, 29, 73, -73, 73, 81, -78, -23, 46
  };
}
