/*
 * Walks one decision tree rooted at data[59] < 0.5 and returns the leaf value. Its one categorical
 * test checks data[33] against GRPSPLIT0 at offset 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_20 {
  static final double score0(double[] data) {
    // Example: data[59]=1 uses only data[7], returning 0.02102572 below 1.2211 and 0.09650858
    // otherwise. With data[59]=0, a data[33] code in GRPSPLIT0 returns 0.09133991.
    double pred = (data[59] < 0.5f ?
                  (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[33])) ?
                    (data[10] != 2.0f ?
                      (data[43] < 99.88839721679688 ?
                        (data[22] < 0.0011458334047347307 ? -0.09565774f :
                        -0.09565968f) :
                        -0.095662035f) :
                      (data[2] < 892.5f ? -0.09565643f :
                      -0.09567024f)) :
                      0.09133991f : (data[7] < 1.2211147546768188 ? 0.02102572f :
                    0.09650858f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{25,-29,-1,-21,-9,-1,-9,-1,-1,5};
}
