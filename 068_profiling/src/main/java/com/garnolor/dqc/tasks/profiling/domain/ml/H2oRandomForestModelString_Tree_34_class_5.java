/*
 * Walks one fixed decision tree over a row and returns 0 or 1; data[47] is tested against
 * GRPSPLIT0 at the root and again against GRPSPLIT1 deeper in the left subtree.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_5 {
  static final double score0(double[] data) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[27] < 0.9980469942092896 ? 0.0F : (data[12] < 1.5 ? (data[30] < 0.9453126192092896 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? 0.0F : (data[3] < 24.0 ? (data[64] < 0.5 ? (data[63] < 0.5 ? 0.0F : 1.0F) : 1.0F) : 0.0F))) : 0.0F)) : (data[6] < 11.0 ? 0.0F : 1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0, 4, 0, 0};

  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};

}
