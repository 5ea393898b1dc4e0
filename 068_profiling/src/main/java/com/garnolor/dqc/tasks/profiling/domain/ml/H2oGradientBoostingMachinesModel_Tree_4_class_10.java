/*
 * Maps one feature row to a leaf constant through a fixed tree split first on data[26]. The left
 * subtree is a chain of membership tests: data[47] is checked against GRPSPLIT0, GRPSPLIT1,
 * GRPSPLIT3 and GRPSPLIT5, and data[31] against GRPSPLIT2 and GRPSPLIT4. The right subtree uses
 * only thresholds on data[1] and data[2]. The six constant arrays are the only state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_10 {
  static final double score0(double[] data) {
    // A NaN in data[26] is not < 0.184, so it takes the threshold-only subtree. Example:
    // data[26]=0.5, data[1]=300, data[2]=900 give -0.09811362, and data[1]=200 gives 0.17390333.
    // On the left, a hit in GRPSPLIT0 leads to the data[50] test.
    double pred =      (data[26] < 0.1840820610523224) ?
                          (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                              (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) ?
                                  (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ?
                                      (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) ?
                                          -0.09850118f :
                                          -0.098048896f :
                                      (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])) ?
                                          -0.097598664f :
                                          -0.097440444f :
                                  (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])) ?
                                      (data[5] < 16.43212890625) ?
                                          -0.09759383f :
                                          -0.09748181f :
                                      -0.09730154f :
                              (data[50] < 0.5F) ?
                                  0.09010676f :
                                  -0.097601086f :
                          (data[1] < 277.5F) ?
                              0.17390333f :
                              (data[2] < 972.5F) ?
                                  (data[2] < 849.5F) ?
                                      -0.09824914f :
                                      -0.09811362f :
                                  -0.09754705f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          0, 0, 16, 0
  };
  /**
   * Second test on data[47], with offset argument 1, reached after a GRPSPLIT0 miss.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
          -97, -75, 74, 63, -1, 15
  };
  /**
   * Used with offset argument 1 on data[31] when data[47] misses both GRPSPLIT0 and GRPSPLIT1.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {
          -3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3
  };
  /**
   * Reached only when data[31] misses GRPSPLIT2.
   */
  public static final byte[] GRPSPLIT3 = new byte[] {
          63, -1, -73, 126
  };
  /**
   * Used when data[31] hits GRPSPLIT2, so two different sets test the same feature at different
   * depths.
   */
  public static final byte[] GRPSPLIT4 = new byte[] {
          -3, -17, 33, -46, 31, -124, -97, 74, -50, 27, 3
  };
  /**
   * Checked for data[47] when it hits GRPSPLIT1, and a hit here returns -0.09730154.
   */
  public static final byte[] GRPSPLIT5 = new byte[] {
          -55, -107, -5, -59, -5, 29
  };
}
