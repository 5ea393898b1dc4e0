/*
 * Routes one feature row through a fixed tree and returns its leaf constant. The root equality
 * test on data[12] chooses between two subtrees. One subtree checks data[47] against GRPSPLIT0 and
 * data[31] against GRPSPLIT1, the other checks data[47] against GRPSPLIT2 and data[34] against
 * GRPSPLIT3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_7 {
  static final double score0(double[] data) {
    // Only data[12] exactly 3.0 enters the second subtree, and a NaN there goes to the first,
    // because NaN != 3 is true. Example: data[12]=0, data[47] not in GRPSPLIT0, data[10]=2,
    // data[37]=1000 give -0.09567412.
    double pred =      (data[12] != 3.0F) ?
                          (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])) ?
                              (data[10] != 2.0F) ?
                                  (data[37] < 4995.0F) ?
                                      (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ?
                                          -0.09566291f :
                                          -0.09565279f :
                                      -0.0957278f :
                                  (data[37] < 937.5F) ?
                                      -0.0956589f :
                                      -0.09567412f :
                              0.06083355f :
                          (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ?
                              (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[34])) ?
                                  -0.09566312f :
                                  -0.09565587f :
                              0.08955353f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          1, 24, 24, 116, 88, 1
  };
  /**
   * Read only when data[12] != 3, data[10] != 2 and data[37] < 4995.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
          -3, -27, 111, -65, -16, -33, -1, -2, -1, -1, 3
  };
  /**
   * First set checked for data[47] in the data[12] == 3 subtree; a hit returns 0.08955353.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {
          1, 0, 0, 0, 1
  };
  /**
   * Used with offset argument 1 on data[34], only after a GRPSPLIT2 miss.
   */
  public static final byte[] GRPSPLIT3 = new byte[] {
          -5, -1, -1, -1, -1, -1, -1, 127
  };
}
