/*
 * Scores a row with one fixed decision tree and returns 0 or 1; data[47] is tested twice, at the
 * root with offset 32 against the one-byte GRPSPLIT0 and deeper with offset 0 against GRPSPLIT1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_7 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 32, (int) data[47]) ? (data[27] < 0.1904297024011612 ? (data[6] < 13.5 ? 0.0F : (data[24] < 0.5000000596046448 ? (data[25] < 0.0006093750125728548 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F : 1.0F) : (data[18] < 0.018437501043081284 ? 1.0F : 0.0F)) : 0.0F)) : 0.0F) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1};

  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};

}
