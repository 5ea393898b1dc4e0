/*
 * Walks one feature row down a fixed tree in which data[41] is tested repeatedly against nested
 * cut points. It returns the leaf constant as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_21 {
  static final double score0(double[] data) {
    // The tests on data[41] narrow its range step by step. Example: data[41]=40 with data[49] not
    // in the set is < 59, not < 36.5 and < 42.5, giving 0.071139716, while data[41]=2 exactly
    // gives 0.070726044.
    double pred =      (data[41] != 2.0F) ?
                          (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?
                              (data[41] < 59.0F) ?
                                  (data[41] < 36.5F) ?
                                      (data[41] < 10.5F) ?
                                          -0.0066069625f :
                                          -0.053601693f :
                                      (data[41] < 42.5F) ?
                                          0.071139716f :
                                          0.0074793166f :
                                  -0.09827005f :
                              0.08519511f :
                          0.070726044f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          0, 0, 16, 0
  };
}
