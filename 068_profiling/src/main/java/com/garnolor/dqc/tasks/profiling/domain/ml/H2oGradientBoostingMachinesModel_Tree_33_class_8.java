/*
 * Evaluates one fixed decision tree over a numeric feature array and returns the leaf value it
 * reaches. Numeric splits compare entries against float thresholds, and categorical splits use
 * H2O's GenModel.bitSetContains to test whether an entry's truncated level falls in one of the
 * GRPSPLIT byte tables. The tables are static and only read during scoring.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_33_class_8 {
  static final double score0(double[] data) {
    // At the root, a data[45] level outside GRPSPLIT0 leads to a large subtree whose leaves sit
    // near -0.0957 or at 0.0. A level inside GRPSPLIT0 leaves only GRPSPLIT7 on data[31] to choose
    // between two positive leaves. A NaN makes every '<' test false, so the row goes right. The
    // (int) cast turns a NaN into 0 before a bitset lookup.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[45]) ? (data[5]<15.226545f ? (data[37]<79.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? (data[75]<0.5f ? -0.09569944f : -0.095662124f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[35]) ? -0.09566056f : -0.0956609f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 1, (int)data[47]) ? (data[9]<6.5f ? -0.09567147f : -0.09578434f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[48]) ? -0.09571189f : -0.0956944f))) : (data[2]<4966.5f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 2, (int)data[47]) ? (data[10]!=1.0f ? -0.095692806f : -0.09567425f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47]) ? 0.0f : -0.09567934f)) : -0.09574135f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 26, (int)data[31]) ? 0.095884144f : 0.09593492f));
    return pred;
  }
  /**
   * The second argument passed with each table is the level offset subtracted before the bit is
   * read, so GRPSPLIT7 with offset 26 starts at level 26.
   */
  public static final byte[] GRPSPLIT0 = new byte[] {32, -44, 7, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {-3, -1, -9, -2, -1, -1, -2, -1, -1, -4, 1};
  public static final byte[] GRPSPLIT2 = new byte[] {37, 101, 39, -39, 46, 117, -5, -82, -5};
  public static final byte[] GRPSPLIT3 = new byte[] {-65, -5, 123, 127, -1, 15};
  public static final byte[] GRPSPLIT4 = new byte[] {-1, -21, -66, 63};
  public static final byte[] GRPSPLIT5 = new byte[] {127, -49, -33, -33, -17};
  public static final byte[] GRPSPLIT6 = new byte[] {-3, 125, 127, 127, -65, 3};
  public static final byte[] GRPSPLIT7 = new byte[] {1, 0, 6, 0, 0, 0, 8};
}
