/*
 * Decision tree in which data[39] >= 742.5, data[56] >= 0.5 or data[57] >= 0.5 each end the walk
 * at 1.0, while data[27] at or above about 0.0117 ends it at 0.0. Remaining rows need data[7] at
 * least about 1.169 and then pass set tests on data[47], data[32] and data[48] plus thresholds on
 * data[29], data[10] and data[22].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_2 {
  public static final byte[] GRPSPLIT0 = {0,0,0,-128};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  public static final byte[] GRPSPLIT2 = {0,64,0,0};
  static final double score0(double[] data) {
    double pred =      (data[39] < 742.5F ?
                (data[56] < 0.5F ?
                  (data[57] < 0.5F ?
                    (data[27] < 0.01171875186264515 ?
                      (data[7] < 1.1689302921295166 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? (data[29] < 0.5000000596046448 ? 0.0F :
                          (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32])? 0.0F :
                            (data[10] < 1.5F ?
                              (data[22] < 0.002373417839407921 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])? 0.0F : 1.0F) : 0.0F) : 0.0F))) : 1.0F)) : 0.0F) : 1.0F) : 1.0F) : 1.0F);
    return pred;
  }
}
