/*
 * Single split: returns 1 when the truncated value of data[31], looked up with offset 26, is in
 * the GRPSPLIT0 category set, and returns 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_25_class_8 {
  static final double score0(double[] data) {
    double pred;
    if(!GenModel.bitSetContains(GRPSPLIT0, 26, (int)data[31])) {    pred = 0.0F;
    } else {    pred = 1.0F;    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {3, 0, 6, 0, 0, 0, 56, 1};
}
