/*
 * Scores a row with one short decision tree and returns 0 or 1; the bit-set test on data[34]
 * passes offset 15 to GenModel.bitSetContains.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_20 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 15, (int) data[34]) ? (data[27] < 0.0029296879656612873 ? (data[8] < 5.5 ? 0.0F : (data[12] < 4.0 ? 0.0F : 1.0F)) : 0.0F) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-81, -78, 119, -5, -3, -30, -73, 82, 1};

}
