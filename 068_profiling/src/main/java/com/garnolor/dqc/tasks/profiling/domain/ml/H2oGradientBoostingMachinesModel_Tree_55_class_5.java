/*
 * Scores one decision tree and returns the leaf value. It checks the data[49] code against
 * GRPSPLIT0 at offset 3, then data[47] against GRPSPLIT1, before numeric splits on data[2],
 * data[5], data[8], data[9] and data[37]. A third bitset tests data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_5 {
  static final double score0(double[] data) {
    // Example: a data[49] member returns 0.094421074. Otherwise, with data[47] in GRPSPLIT1,
    // data[5]=20 and data[9]=20, the row lies in [18, 22.5) and returns 0.09567351, the only
    // positive leaf below the root check.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49])) ?
                    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
                      (data[2] < 390.5f ?
                        (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ? -0.095659606f :
                        -0.09565515f :
                        -0.09566805f) :
                        (data[5] < 15.226545333862305 ?
                        (data[8] < 9.5f ?
                          (data[37] < 79.5f ? -0.09565386f :
                          -0.095658064f) :
                          -0.09573481f) :
                          (data[9] < 22.5f ?
                          (data[9] < 18.0f ? -0.09565306f :
                          0.09567351f) :
                          (data[37] < 4842.5f ? -0.09565427f :
                        -0.09567963f))) :
                      0.094421074f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,49,-119,-112};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,115,-2,-2,-1,31};
  public static final byte[] GRPSPLIT2 = new byte[]{-1,-9,-1,-1,-2,-1,-1,3};
}
