/*
 * Decision tree: data[39] exactly 100 is scored by data[6] alone, while other values go through
 * data[63], a data[49] set test, data[7] and data[64]; NaN counts as not 100.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_33_class_5 {
  public static final byte[] GRPSPLIT0 = {8,0,0,0};
  static final double score0(double[] data) {
    double pred =      (data[39] !=  100.0F ?
                (data[63] < 0.5F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])? (data[7] < 1.0019402503967285 ?
                    (data[64] < 0.5F ? 0.0F : 1.0F) : 0.0F) : 1.0F) : 1.0F) :
                (data[6] < 15.0F ? 0.0F : 1.0F));
    return pred;
  }
}
