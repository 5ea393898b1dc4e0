/*
 * Returns 1.0 only for a row that passes every test in the chain: data[35] in GRPSPLIT0, data[16]
 * not below 0.0498, data[12] below 1.5, data[23] below 0.0156, data[42] below 93.86 and data[47]
 * in GRPSPLIT1. All other rows score 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_13 {
  static final double score0(double[] data) {
    double pred = (float) ((!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ? 0.0f : (data[16] < 0.0498046949505806f ? 0.0f : (data[12] < 1.5f ? (data[23] < 0.01562500186264515f ? (data[42] < 93.85964965820312f ? (!( GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? 0.0f : 1.0f) : 0.0f) : 0.0f) : 0.0f))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0, };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 0, 0, };
}
