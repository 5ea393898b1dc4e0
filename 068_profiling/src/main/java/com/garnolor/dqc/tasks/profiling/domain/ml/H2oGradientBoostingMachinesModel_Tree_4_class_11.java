/*
 * Scores one feature row through a fixed tree that is mostly a chain of membership tests and
 * returns its leaf constant as a double. data[47] is checked against GRPSPLIT0, GRPSPLIT1,
 * GRPSPLIT3, GRPSPLIT6 and GRPSPLIT7, data[31] against GRPSPLIT2 and GRPSPLIT4, and data[32]
 * against GRPSPLIT5. Numeric thresholds on data[39], data[5], data[6], data[4] and data[50] settle
 * the leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_11 {
  static final double score0(double[] data) {
    // A root hit on data[47] skips everything else and goes to data[50]: below 0.5 gives
    // 0.15837793, otherwise 0.17066357. A NaN in data[50] gives the second value. Because the same
    // data[47] value meets several sets in a row, the leaf depends on the combined pattern of
    // hits.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                          (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) ?
                              (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ?
                                  (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ?
                                      (data[39] < 14.5F) ?
                                          -0.09865397f :
                                          -0.09831362f :
                                      (data[5] < 44.528106689453125) ?
                                          -0.09802771f :
                                          -0.0974311f :
                                  (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])) ?
                                      (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32])) ?
                                          -0.09761612f :
                                          -0.09755999f :
                                      -0.097440496f :
                              (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])) ?
                                  (data[6] < 16.5F) ?
                                      (data[4] < 958.0F) ?
                                          -0.09759151f :
                                          -0.09757768f :
                                      (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])) ?
                                          -0.0974573f :
                                          -0.09752065f :
                                  -0.09730154f :
                              (data[50] < 0.5F) ?
                                  0.15837793f :
                                  0.17066357f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          0, 0, 16, 0
  };
  /**
   * Differs from the GRPSPLIT1 in the Tree_4_class_10 file in one byte (-76 versus -75), so the
   * two sets are separate and neither can replace the other.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
          -97, -76, 74, 63, -1, 15
  };
  /**
   * Has the same bytes as the GRPSPLIT2 in the Tree_4_class_10 file, but each class keeps its own
   * array.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {
          -3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3
  };
  /**
   * Reached only after data[47] misses GRPSPLIT0 and GRPSPLIT1 and data[31] misses GRPSPLIT2.
   */
  public static final byte[] GRPSPLIT3 = new byte[] {
          63, -1, -73, 126
  };
  /**
   * Tested on data[31] after a GRPSPLIT2 hit, and a hit here returns -0.097440496.
   */
  public static final byte[] GRPSPLIT4 = new byte[] {
          -3, -17, 33, -46, 31, -124, -97, 74, -50, 27, 3
  };
  /**
   * Used with offset argument 1 on data[32], the only test of that feature in this tree.
   */
  public static final byte[] GRPSPLIT5 = new byte[] {
          -3, -1, -97, -1, 95, -1, -1, -1, -1, 63
  };
  /**
   * Used on the path where data[47] hits GRPSPLIT1, and a hit returns -0.09730154.
   */
  public static final byte[] GRPSPLIT6 = new byte[] {
          -55, -105, -5, -59, -61, 29
  };
  /**
   * Reached only when data[6] >= 16.5 after a GRPSPLIT6 miss. Example: a NaN data[6] fails < 16.5
   * and lands here.
   */
  public static final byte[] GRPSPLIT7 = new byte[] {
          -1, -33, -1, -10, -27, 1
  };
}
