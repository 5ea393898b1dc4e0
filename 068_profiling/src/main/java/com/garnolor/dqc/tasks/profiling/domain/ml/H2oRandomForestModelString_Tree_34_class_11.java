/*
 * Single set test on the integer part of data[47]: members score 0.95348835, all others 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_11 {
  public static final byte[] GRPSPLIT0 = {0,0,16,0};
  static final double score0(double[] data) {
    double pred =      (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])? 0.0F : 0.95348835F);
    return pred;
  }
}
