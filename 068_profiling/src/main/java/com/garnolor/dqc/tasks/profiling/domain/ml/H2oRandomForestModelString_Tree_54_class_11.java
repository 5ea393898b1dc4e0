/*
 * Single-split tree: a data[47] code found in GRPSPLIT0 scores 0.95348835, and any other code
 * scores 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_54_class_11 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? 0.000000f : 0.95348835f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { 0,0,16,0 };
}
