/*
 * Evaluates a shallow tree returning 0 or 1. A data[77] of 0.5 or more, or a data[47] level in
 * GRPSPLIT0, returns 1 straight away.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_17 {
  static final double score0(double[] data) {
    double pred;
    pred = (double)(data[77] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[9] < 11.5 ? (data[43] < 99.88839721679688 ? 0.0F :
        (data[39] < 16.5 ? (data[2] < 446.5 ? 1.0F : 0.0F) : 0.0F)) : 0.0F) : 1.0F) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {4,64,0,0};
}
