/*
 * Walks one small decision tree over a row and returns 0 or 1; the data[31] level is checked
 * against the eight-byte GRPSPLIT0 with offset 26.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_8 {
  static final double score0(double[] data) {
    double pred = (data[9] < 7.5 ? (data[27] < 0.003906250465661287 ? (data[92] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31]) ? 0.0F : 1.0F) : 0.0F) : 0.0F) : (data[6] < 7.0 ? (data[36] < 65806.5 ? 0.0F : 1.0F) : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {3, 0, 6, 0, 0, 0, 56, 1};

}
