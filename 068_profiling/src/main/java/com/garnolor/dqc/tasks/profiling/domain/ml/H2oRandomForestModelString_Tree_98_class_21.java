/*
 * Evaluates one decision tree returning 0, 0.5, 0.7692308 or 1. A data[35] level found in
 * GRPSPLIT0 at offset 70 returns 1. data[48] is then tested twice, against GRPSPLIT1 and
 * GRPSPLIT2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_21 {
  static final double score0(double[] data) {
    double pred;
    // A data[73] of 0.5 or more gives 0.7692308 with no further tests. data[5] is split at 7.72
    // and again at 5.94, so only values in [5.94, 7.72) can reach the data[36] and data[39] tests.
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 70, (int) data[35]) ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]) ? 0.0F :
        (data[73] < 0.5 ? (data[28] < 0.007812500931322575 ? (data[41] < 34.5 ? 0.0F : (data[5] < 7.724361419677734 ? (data[30] < 0.5000000596046448 ? (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? (data[5] < 5.937536239624023 ? 0.0F :
        (data[36] < 3.5 ? (data[39] < 49.5 ? 1.0F : 0.5F) : 1.0F)) : 1.0F) : 0.0F) : 0.0F)) :
        0.0F) : 0.7692308F)) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1};
  public static final byte[] GRPSPLIT1 = new byte[] {1,32,0,0};
  public static final byte[] GRPSPLIT2 = new byte[] {0,32,0,0};
}
