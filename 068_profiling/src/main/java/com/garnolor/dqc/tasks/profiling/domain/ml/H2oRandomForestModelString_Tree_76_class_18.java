/*
 * Scores one input row by walking a fixed decision tree over entries of data and returning the
 * value of the leaf it reaches.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_76_class_18 {
  static final double score0(double[] data) {
    // NaN fails every < test, so a NaN in data[87] reaches leaf 1.0.
    double pred = (!(GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? (data[87] < (double) 0.5 ?  (data[66] < (double) 0.5 ?  (data[39] < (double) 109.5 ? (float) 0.0 :  (data[28] < (double) 0.5000000596046448 ?  (data[4] < (double) 2910.5 ? (data[80] < (double) 0.5 ?  (data[79] < (double) 0.5 ? (float) 0.0 : (float) 1.0) : (float) 1.0) : (float) 0.0) : (float) 0.0)) : (float) 0.0) : (float) 1.0) : (float) 0.96153843);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {12,8,0,0};
}
