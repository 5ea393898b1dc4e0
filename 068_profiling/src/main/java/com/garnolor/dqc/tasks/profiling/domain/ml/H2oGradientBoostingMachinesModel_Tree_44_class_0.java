/*
 * Maps one row of doubles to a leaf constant of a fixed decision tree, using numeric thresholds
 * plus two bitset membership tests on the category codes in data[48] and data[31].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_0 {
  static final double score0(double[] data) {
    // Any data[7] of 3.485917 or more, or NaN, fails the first test and returns 0.04301545 without
    // reading other columns; the (int) casts truncate codes and turn NaN into 0 before each
    // lookup.
    double pred = (data[7] < 3.485917091369629 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[50] < 0.5 ? (data[10] < 1.5 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09567413f : -0.095653705f) : (data[2] < 546.5 ? -0.09581353f : -0.09568064f)) : (data[1] < 781.5 ? 0.09122579f : (data[5] < 15.172780990600586 ? -0.09565343f : -0.09566019f))) : 0.09573467f) : 0.04301545f);
    return pred;
  }

  /**
   * Searched with offset 0 for data[48]; GRPSPLIT1 below is searched with offset 1 for data[31].
   */
  public static final byte[] GRPSPLIT0 = 
    {
      0x60, 0x00, 0x23, 0x00,};

  public static final byte[] GRPSPLIT1 = 
    {
      (byte)0xfd, (byte)0xE7, (byte)0xef, (byte)0xf7, (byte)0xfe, 
      (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, 0x03,};

}
