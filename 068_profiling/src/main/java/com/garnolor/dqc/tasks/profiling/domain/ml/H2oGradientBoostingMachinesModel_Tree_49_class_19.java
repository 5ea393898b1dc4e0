/*
 * Scores one feature row through a fixed tree whose root test on data[88] alone decides whether
 * the result is positive. Index 88 is read first, so data needs at least 89 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_19 {
  static final double score0(double[] data) {
    // Example: data[88]=1 returns 0.09568805 without reading anything else, and data[88]=0,
    // data[10]=2, data[37]=1000 give -0.09567083. A NaN in data[88] is not < 0.5, so it also takes
    // the positive leaf.
    double pred =      (data[88] < 0.5F) ?
                          (data[10] != 2.0F) ?
                              (data[43] < 99.88839721679688) ?
                                  (data[5] < 15.226545333862305) ?
                                      (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) ?
                                          -0.09566588f :
                                          -0.09565279f :
                                      (data[1] < 1329.5F) ?
                                          -0.0956539f :
                                          -0.095661655f :
                                  -0.09566383f :
                              (data[37] < 937.5F) ?
                                  -0.095658444f :
                                  -0.09567083f :
                          0.09568805f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          -3, -25, -17, -1, -2, -1, -1, -1, -1, -1, 3
  };
}
