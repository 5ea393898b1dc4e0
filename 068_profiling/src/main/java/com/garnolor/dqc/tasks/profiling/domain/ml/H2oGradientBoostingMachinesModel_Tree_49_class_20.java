/*
 * Turns one feature row into a leaf constant by walking a fixed tree with threshold tests and two
 * membership tests: data[33] against GRPSPLIT0 and data[47] against GRPSPLIT1. Both arrays are
 * constant.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_20 {
  static final double score0(double[] data) {
    // Example: data[59]=1 and data[7]=2 fail both thresholds and return 0.09736825. A NaN in
    // data[59] also goes right, because NaN < 0.5 is false.
    double pred =      (data[59] < 0.5F) ?
                          (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33])) ?
                              (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                                  (data[37] < 859.5F) ?
                                      -0.09566036f :
                                      -0.09568395f :
                                  (data[42] < 99.90406799316406) ?
                                      (data[22] < 0.0011458334047347307) ?
                                          -0.095663466f :
                                          -0.09567163f :
                                      -0.09566906f :
                              0.090359345f :
                          (data[7] < 1.2211147546768188) ?
                              0.02559035f :
                              0.09736825f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          99, -40, 127, -33, -17, -1, -17, -1, -4, 15
  };
  /**
   * Read only when data[59] < 0.5 and data[33] is not in GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
          -1, -17, -1, -2, -1, 31
  };
}
