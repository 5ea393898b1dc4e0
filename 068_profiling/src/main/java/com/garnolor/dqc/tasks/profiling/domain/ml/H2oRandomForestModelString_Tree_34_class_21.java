/*
 * Walks one fixed decision tree over a feature row and returns 0, 0.45 or 1, splitting first on
 * data[9] below 10.5 and then on thresholds and category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_21 {
  static final double score0(double[] data) {
    // Example: data[9]=5, data[27]=0 and data[75]=1 reach the 1.0 leaf.
    double pred = (data[9] < 10.5 ? (data[27] < 0.003906250465661287 ? (data[75] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31]) ? 0.0F : (data[2] < 223.5 ? (data[74] < 0.5 ? 0.45F : 1.0F) : 1.0F)) : 1.0F) : 0.0F) : (data[8] < 3.0 ? (data[30] < 0.4882813096046448 ? (data[1] < 2215.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? (data[0] < 253.5 ? 1.0F : 0.0F) : 1.0F) : 0.0F) : 0.0F) : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};

  public static final byte[] GRPSPLIT1 = new byte[] {0, 0, 16, 0};

}
