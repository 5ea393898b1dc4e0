/*
 * Sends one feature row down a fixed tree and returns the leaf constant it reaches. Numeric splits
 * are mixed with two membership tests, data[47] against GRPSPLIT0 and data[48] against GRPSPLIT1,
 * both with offset argument 0. The constant arrays are the only state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_3 {
  static final double score0(double[] data) {
    // data[9] is first split at 44.5 and, further down, at 37, so that inner test sees only values
    // below 44.5. Example: data[9]=40 and data[25]=0.5 give 0.08635417, and data[9]=50,
    // data[1]=500, data[27]=0.95 give -0.09586545.
    double pred =      (data[9] < 44.5F) ?
                          (data[25] < 0.2431640923023224) ?
                              (data[21] < 0.5000000596046448) ?
                                  (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
                                      (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48])) ?
                                          -0.095671125f :
                                          -0.09566331f :
                                      (data[5] < 15.375000953674316) ?
                                          -0.095664665f :
                                          -0.09565403f :
                                  -0.09595735f :
                              (data[9] < 37.0F) ?
                                  (data[3] < 101.5F) ?
                                      (data[8] < 15.5F) ?
                                          -0.09566243f :
                                          -0.0956547f :
                                      0.0502898f :
                                  0.08635417f :
                          (data[1] < 443.5F) ?
                              0.057865765f :
                              (data[27] < 0.9006719589233398) ?
                                  0.067641824f :
                                  -0.09586545f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          127, -9, -1, -4, -25, 31
  };
  /**
   * Read only when data[9] < 44.5, data[25] < 0.243, data[21] < 0.5 and data[47] is outside
   * GRPSPLIT0.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
          -66, -1, -1, 127
  };
}
