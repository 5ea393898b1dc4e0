/*
 * Walks one decision tree over the row and returns 0.0 or 1.0. GRPSPLIT0 is the bit set for the
 * categorical test on data[31], whose value is truncated to int before lookup.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_27_class_6 {
  static final double score0(double[] data) {
    // data[11] is tested twice, first below 15.5 and then below 8.5, so on this path only 8.5 ≤
    // data[11] < 15.5 reaches 1.0.
    double pred = (data[ 66] < 0.5f) ? ((data[ 39] < 3.0f) ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 31]))? ((data[  5] < 15.226545f) ? 0.0f : ((data[ 11] < 15.5f) ? ((data[  1] < 3101.0f) ? ((data[ 30] < 0.17500003f) ? ((data[ 11] < 8.5f) ? 0.0f : 1.0f) : 0.0f) : ((data[ 28] < 0.6500001f) ? 0.0f : 1.0f)) : 0.0f)) : 0.0f) : 0.0f) : 1.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
