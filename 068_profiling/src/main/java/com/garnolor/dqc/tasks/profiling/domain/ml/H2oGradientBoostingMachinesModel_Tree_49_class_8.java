/*
 * Sends one feature row down a fixed tree and returns the leaf constant. Its root tests data[32]
 * against GRPSPLIT0 with offset argument 22, and deeper tests use GRPSPLIT1 on data[31], GRPSPLIT2
 * on data[47] and GRPSPLIT3 on data[44]. Every array is constant and private to this tree's logic.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_8 {
  static final double score0(double[] data) {
    // A root hit is settled only by the data[44] test, giving 0.09566516 or 0.09566998. Otherwise
    // data[10]=2 with data[37]=500 gives -0.09565844, and data[10]=0, data[5]=20, data[4]=5000
    // give -0.095661655.
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 22, (int) data[32])) ?
                          (data[10] != 2.0F) ?
                              (data[5] < 15.226545333862305) ?
                                  (data[37] < 79.5F) ?
                                      (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ?
                                          -0.09565653f :
                                          -0.09565287f :
                                      (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])) ?
                                          -0.09567188f :
                                          -0.09565576f :
                                  (data[4] < 4273.5F) ?
                                      (data[37] < 937.5F) ?
                                          -0.09565424f :
                                          -0.09565309f :
                                      -0.095661655f :
                              (data[37] < 937.5F) ?
                                  -0.09565844f :
                                  -0.09567082f :
                          (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[44])) ?
                              0.09566516f :
                              0.09566998f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          3, 0, 5, 0, 0, 0, 0, 126
  };
  /**
   * Used with offset argument 1 on data[31] when data[5] < 15.23 and data[37] < 79.5.
   */
  public static final byte[] GRPSPLIT1 = new byte[] {
          -3, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1
  };
  /**
   * Used with offset argument 1 on data[47] when data[37] >= 79.5 on that same path.
   */
  public static final byte[] GRPSPLIT2 = new byte[] {
          -65, -5, 127, 127, -1, 15
  };
  /**
   * Decides between the two positive leaves once the root test on data[32] hits.
   */
  public static final byte[] GRPSPLIT3 = new byte[] {
          0, -58, 4, 0
  };
}
