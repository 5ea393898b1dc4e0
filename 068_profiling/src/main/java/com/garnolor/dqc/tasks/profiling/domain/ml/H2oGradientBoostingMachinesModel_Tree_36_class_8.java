/*
 * Walks one fixed tree over a feature row using eight category sets. Four are tested against
 * data[31], three against data[47] and one against data[48], each with the offset passed
 * alongside.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_36_class_8 {
  /**
   * Each bitSetContains call truncates its double argument to int first, so 40.7 and 40.0 select
   * the same category bit.
   */
  static final double score0(double[] data) {
    // The root and the right-hand split both test data[31] at offset 26, first against GRPSPLIT0
    // and then against GRPSPLIT7. So the leaves 0.09578717 and 0.095815346 divide only categories
    // outside GRPSPLIT0. On the left, data[5] >= 15.2265 with data[2] >= 4966.5 returns
    // -0.09571043 without any category test.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31]))
                      ? (data[5] < 15.226545333862305)
                          ? (data[37] < 79.5)
                              ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? (data[75] < 0.5) ? (float) -0.09568229 : (float) -0.09565824
                              : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])) ? (float) -0.09565988 : (float) -0.09565589
                              : (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])) ? (data[9] < 6.5) ? (float) -0.09566418 : (float) -0.09574193
                              : (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48])) ? (float) -0.09571148 : (float) -0.09567777
                          : (data[2] < 4966.5)
                              ? (!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47])) ? (data[10] != 1.0) ? (float) -0.09567647 : (float) -0.09566532
                              : (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])) ? (float) 0.0 : (float) -0.095669925
                              : (float) -0.09571043
                      : (!GenModel.bitSetContains(GRPSPLIT7, 26, (int) data[31])) ? (float) 0.09578717 : (float) 0.095815346;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 6, 0, 0, 0, 56, 1};
  public static final byte[] GRPSPLIT1 = new byte[]{-3, -1, -9, -2, -1, -1, -2, -1, -1, -1, 1};
  public static final byte[] GRPSPLIT2 = new byte[]{53, -4, -75, -34, 15, -68, -97, 94, -113, -7, 2};
  public static final byte[] GRPSPLIT3 = new byte[]{-65, -5, 123, 127, -1, 15};
  public static final byte[] GRPSPLIT4 = new byte[]{-1, -21, -66, 63};
  public static final byte[] GRPSPLIT5 = new byte[]{127, -49, -33, -33, -17};
  public static final byte[] GRPSPLIT6 = new byte[]{-3, 125, 127, 127, -65, 3};
  public static final byte[] GRPSPLIT7 = new byte[]{1, 0, 6, 0, 0, 0, 8};
}
