/*
 * Evaluates a shallow tree returning 0 or 1. A data[49] level in GRPSPLIT0, or a data[64] of 0.5
 * or more, returns 1. The remaining path can read data[89].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_5 {
  static final double score0(double[] data) {
    double pred;
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? (data[64] < 0.5 ? (data[37] < 781.5 ? 0.0F : (data[89] < 0.5 ? (data[6] < 17.5 ? (data[8] < 15.5 ? (data[63] < 0.5 ? 0.0F :
        1.0F) : 0.0F) : 0.0F) : 0.0F)) : 1.0F) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {8,0,0,0};
}
