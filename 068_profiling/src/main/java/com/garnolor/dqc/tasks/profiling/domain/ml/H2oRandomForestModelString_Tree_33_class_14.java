/*
 * Scores a row through a deeper decision tree rooted at data[39] < 25.5, ending at 0.0, 1.0 or
 * 0.875. The left side tests data[29], data[10], data[1] and data[3] and runs set tests on
 * data[33] and data[45]. The right side branches on data[37], data[41] and data[72], with a
 * data[48] set test on one path.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_14 {
  public static final byte[] GRPSPLIT0 = {1};
  public static final byte[] GRPSPLIT1 = {1,0,0,0};
  public static final byte[] GRPSPLIT2 = {0,0,16,0};
  static final double score0(double[] data) {
    // Example: data[39]=30, data[37]=20 and data[41]=30 take the right side, pass data[37] < 40.5,
    // fail data[41] < 25 and give 1.0; data[39] and data[37] are tested again deeper down,
    // narrowing the ranges already fixed above.
    double pred =      (data[39] <  25.5F ?
                (data[29] < 0.9980469942092896 ? 0.0F :
                  (data[10] < 1.5F ?
                    (data[1] < 222.5F ?
                      (data[3] < 90.5F ? (!GenModel.bitSetContains(GRPSPLIT0, 53, (int) data[33])? 0.0F : 1.0F) : 0.0F) : 0.0F) : (data[3] < 45.5F ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45])? 0.0F :
                        (data[71] < 0.5F ? 0.0F :
                          (data[39] < 10.0F ? 0.0F :
                            (data[22] < 0.002373417839407921 ? 1.0F : 0.0F)))) : 0.0F))) : (data[37] < 40.5F ? (data[41] < 25.0F ? 0.0F : 1.0F) :
                    (data[72] < 0.5F ?
                      (data[28] < 0.007812500931322575 ?
                        (data[39] < 41.5F ?
                          (data[37] < 495.5F ? (data[37] < 223.0F ? 0.875F : 0.0F) : 0.0F) : (data[2] < 1257.0F ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])? 0.0F :
                          1.0F) :
                          (data[7] < 1.06873619556427 ?
                            (data[6] < 5.5F ? 0.0F : 1.0F) : 0.0F))) : 0.0F) : 1.0F)));
    return pred;
  }
}
