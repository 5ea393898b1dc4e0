/*
 * Single split: a row whose truncated data[31] is in GRPSPLIT0, read with offset 16, returns 1,
 * and any other row returns the small value 0.0011560693.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_26_class_20 {
  static final double score0(double[] data) {
    double pred;
    if(!GenModel.bitSetContains(GRPSPLIT0, 16, (int)data[31])) {    pred = 0.0011560693F;
    } else {    pred = 1.0F;    }
    return pred;
  }

  // Contents of the splitting bitsets
  public static final byte[] GRPSPLIT0 = {79, -95, -3, 101, -15, -65, 123, 16, 2};
}
