/*
 * Scores one tree for one class from a feature row, returning 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_6 {
  static final double score0(double[] data) {
    // The bitset lookup on column 48 is made relative to offset 32, and a hit returns 1.
    double pred = (float)(!(GenModel.bitSetContains(GRPSPLIT0, 32, (int) (data[48])))?(data[66] < 0.5f?(data[5] < 18.78318214416504f?0.0f:(data[25] < 0.007812500931322575f?0.0f:(data[21] < 0.8828126192092896f?0.0f:(data[6] < 33.5f?1.0f:0.0f)))):1.0f):1.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1};
}
