/*
 * Tree of thresholds with one categorical test on data[32], returning 0.0, 1.0 or 0.71428573. Rows
 * with data[16] not below 0.00097656262 score 0.0. The rest split on whether data[10] equals 2.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oRandomForestModelString_Tree_28_class_15 {
  static final double score0(double[] data) {
    // Unlike the < tests, the != test sends NaN down the first branch. When data[10] is exactly
    // 2.0, the row goes to the data[11] subtree. For example, data[11]=5, data[2]=100, data[74]=0,
    // data[3]=10, data[29]=1.0 and data[39]=50 give 0.71428573.
    double pred = (data[ 16] < 0.00097656262f) ? ((data[ 10] != 2.0f) ? ((data[ 22] < 0.0106309345f) ? ((data[ 37] < 6828.5f) ? ((data[ 12] < 3.5f) ? 0.0f : ((data[ 25] < 0.0625000075f) ? 0.0f : ((data[ 24] < 0.20000002f) ? ((data[ 27] < 0.50000006f) ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[ 32]))? 1.0f : 0.0f) : 0.0f) : 0.0f))) : ((data[ 89] < 0.5f) ? 1.0f : 0.0f)) : ((data[  9] < 22.5f) ? 1.0f : 0.0f)) : ((data[ 11] < 9.5f) ? ((data[  2] < 2958.0f) ? ((data[ 74] < 0.5f) ? ((data[  3] < 23.0f) ? ((data[ 29] < 0.99889141f) ? 1.0f : ((data[ 39] < 73.5f) ? 0.71428573f : 1.0f)) : 1.0f) : 1.0f) : 0.0f) : 0.0f)) : 0.0f;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = {1, 0, 0, 0};
}
