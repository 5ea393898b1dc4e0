/*
 * Computes a leaf constant for one feature row through a fixed tree with a single membership test,
 * data[31] against GRPSPLIT0 with offset argument 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_49_class_9 {
  static final double score0(double[] data) {
    // Only data[6] exactly 29.0 returns 0.0956715 at the root. Example: data[6]=0, data[10]=2,
    // data[37]=1000 give -0.09567083, and data[43] >= 99.888 with data[10] != 2 gives -0.09566386.
    double pred =      (data[6] != 29.0F) ?
                          (data[10] != 2.0F) ?
                              (data[43] < 99.88839721679688) ?
                                  (data[39] < 9.5F) ?
                                      (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31])) ?
                                          -0.095662296f :
                                          -0.095652655f :
                                      (data[29] < 0.0859375149011612) ?
                                          -0.09565461f :
                                          -0.09566378f :
                                  -0.09566386f :
                              (data[37] < 937.5F) ?
                                  -0.095658444f :
                                  -0.09567083f :
                          0.0956715f;
    return pred;
  }

  // Pre-generated bit-sets
  public static final byte[] GRPSPLIT0 = new byte[] {
          -1, 92, -23, -34, -1, -1, -23, -9, -8, 127
  };
}
