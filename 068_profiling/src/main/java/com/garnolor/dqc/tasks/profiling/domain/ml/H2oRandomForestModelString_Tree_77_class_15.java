/*
 * Scores one row through a fixed decision tree gated on data[5] at about 10.78 and on data[6] at
 * 15.0; the leaves are 0.0, 0.33333334 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_77_class_15 {
  static final double score0(double[] data) {
    // Example: data[5]=20, data[6]=13, data[7]=2, data[39]=2 and data[47] outside GRPSPLIT0 give
    // 0.33333334.
    double pred = (data[5] < (double) 10.780750274658203 ? (float) 0.0 : (data[6] < (double) 15.0 ? (data[7] < (double) 1.8786380290985107 ? (float) 0.0 : ( (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (data[39] < (double) 4.0 ? (data[6] != (double) 13.0 ? (float) 1.0 : (float) 0.33333334) : (float) 1.0) : (float) 1.0))) : (data[40] < (double) 171.0 ? (data[11] < (double) 9.5 ? (data[67] < (double) 0.5 ? (data[11] != (double) 7.0 ? (float) 0.0 : (float) 1.0) : (float) 0.0) : (float) 0.0) : (float) 1.0)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1,0,0,0};
}
