/*
 * Scores a row with one fixed decision tree and returns 0 or 1; data[9] below 2.5 selects a
 * subtree on the data[34] and data[32] levels, and otherwise the data[48] level chooses between
 * two other subtrees.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_34_class_4 {
  static final double score0(double[] data) {
    // data[48] is tested twice on the same path, first against GRPSPLIT2 and then against
    // GRPSPLIT3.
    double pred = (data[9] < 2.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[34]) ? 0.0F : (data[84] < 0.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[32]) ? 0.0F : 1.0F) : 0.0F)) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48]) ? (data[8] < 5.5 ? (data[12] < 5.5 ? 0.0F : (data[2] < 3683.5 ? 1.0F : 0.0F)) : (data[10] != 2.0 ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48]) ? 0.0F : (data[2] < 446.5 ? (data[71] < 0.5 ? (data[0] < 652.0 ? 0.0F : 1.0F) : 0.0F) : 0.0F)))) : (data[9] < 30.5 ? (data[58] < 0.5 ? 0.0F : 1.0F) : 1.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};

  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};

  public static final byte[] GRPSPLIT2 = new byte[] {0, 32, 0, 0};

  public static final byte[] GRPSPLIT3 = new byte[] {1, 0, 0, 0};

}
