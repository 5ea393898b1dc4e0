/*
 * Scores a row through one fixed decision tree to 0.0 or 1.0; data[56] settles two of its
 * branches, and a data[57] not below 0.5 returns 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_47_class_2 {
  static final double score0(double[] data) {
    double pred = (data[57] < 0.5 ? (data[39] < 436.0 ? (data[56] < 0.5 ? 0.0F : 1.0F) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (data[56] < 0.5 ? 0.0F : 1.0F) : 1.0F)) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 4};
}
