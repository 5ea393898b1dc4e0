/*
 * Walks one feature row down a fixed decision tree and returns the constant at the leaf it
 * reaches. Three constant byte arrays back the membership tests: one on data[49] and two on
 * data[47].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_18 {
  static final double score0(double[] data) {
    // The root checks whether (int) data[49] is in GRPSPLIT0 with offset argument 2, and a hit
    // returns 0.09572293 at once. The cast truncates toward zero and turns NaN into 0. Example:
    // data[39]=120 gives 0.05729936 if the root misses.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])) ?
                          (data[39] < 108.0f) ?
                              (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                                  (data[12] < 4.5f) ?
                                      -0.095822975f :
                                      -0.09565886f :
                                  (!GenModel.bitSetContains(GRPSPLIT2, 3, (int) data[47])) ?
                                      (data[43] < 99.77679443359375) ?
                                          -0.09566381f :
                                          -0.09568612f :
                                      0.08884133f :
                              (data[39] < 150.5f) ?
                                  0.05729936f :
                                  -0.09566276f :
                          0.09572293f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          -111, 2, 0, 72
  };
  /**
   * Used by the first data[47] test, under data[39] < 108.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
          127, -45, -3, -1, -1, 31
  };
  /**
   * Second set for data[47], with offset argument 3, consulted only when GRPSPLIT1 reports a hit.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {
          -15, 71, 16, -61, 71, 1
  };
}
