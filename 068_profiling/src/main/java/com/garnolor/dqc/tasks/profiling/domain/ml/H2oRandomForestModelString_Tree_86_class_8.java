/*
 * When data[8] is not 4, the result is 1.0 only if data[45]'s category is in GRPSPLIT0; when it is
 * 4, cuts on data[12] and data[2] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_86_class_8 {
  static final double score0(double[] data) {
    double pred = (data[8] != 4.0F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[45]) ? 0.0F : 1.0F) : (data[12] < 1.5F ? (data[2] < 57.0F ? 1.0F : 0.0F) : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 68, 4, 0};
}
