/*
 * Scores a feature row with a decision tree that returns 0.0 unless data[29] is below about 0.001.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_21_class_5 {
  static final double score0(double[] data) {
    // Example: data[29]=0, data[27]=1, data[7]=0.5, data[1]=600 and data[2]=300 reach data[1] <
    // 578.5, which is false, so the result is 0.0.
    double pred = (data[29] < 0.0009765626164153218 ? (data[27] < 0.9980469942092896 ? 0.0f : (data[7] < 0.7201445698738098 ? (data[1] < 665.5f ? (data[2] < 223.5f ? 1.0f :
        (data[1] < 578.5f ? 1.0f : 0.0f)) : 0.0f) : (data[37] < 781.5f ? 0.0f : (data[28] < 0.5000000596046448 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ?
        0.0f : (data[4] < 2900.5f ? (data[55] < 0.5f ? (data[25] < 0.5000000596046448 ? 1.0f : 0.0f) : 0.0f) : 0.0f)) : 0.0f)))) : 0.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
}
