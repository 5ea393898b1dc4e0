/*
 * Returns 1.0 for any row whose data[13], data[77] or data[78] is not below 0.5; the rest pass
 * tests on data[28], data[47] and others to a leaf of 0, 0.125 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_17 {
  static final double score0(double[] data) {
    double pred = (float) ((data[13] < 0.5f) ? (data[77] < 0.5f ? (data[78] < 0.5f ? (data[28] < 0.007812500931322575f ? (!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? (data[39] < 33.5f ? (data[27] < 0.9500001072883606f ? 0.0f : (data[25] < 0.07500000298023224f ? (data[5] < 9.607182502746582f ? (data[11] < 8.0f ? 0.0f : 0.125f) : 0.0f) : 0.0f)) : 0.0f) : 1.0f) : 0.0f) : 1.0f) : 1.0f) : 1.0f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0, 8, 0, 0, };
}
