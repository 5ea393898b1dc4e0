/*
 * Runs one row through a fixed decision tree with four bitset tests: GRPSPLIT0 and GRPSPLIT3 use
 * data[47] with offset 0, and GRPSPLIT1 and GRPSPLIT2 use data[31] with offset 1. The first split,
 * on data[16] at 0.0493, separates a left side holding three of these tests from a short right
 * side holding one.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_13 {
  static final double score0(double[] data) {
    // On the right side, data[16] ≥ 0.0493 together with data[8] of 17.0 or more gives the one
    // positive leaf, 0.08381487; every other path ends near -0.0957.
    double pred = (data[16] < 0.0493164137005806 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (data[6] != 16.0 ? (data[6] < 13.5 ? -0.09567538f : -0.09570178f) : -0.095654234f) : -0.09565417f) : (data[42] < 99.90406799316406 ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? -0.09567945f : -0.09565339f) : (data[2] < 4911.5 ? -0.09565601f : -0.09567109f)) : -0.09567741f)) : (data[8] < 17.0 ? (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? -0.09565519f : -0.09566212f) : 0.08381487f));
    return pred;
  }

  /**
   * Each array is passed to GenModel.bitSetContains along with its own offset, so a table and its
   * offset must be kept in step when either changes.
   */
  public static final byte[] GRPSPLIT0 = 
    {
      (byte)0xff, 0x27, (byte)0xf7, (byte)0xfE, (byte)0xff, 
      0x1b,};

  public static final byte[] GRPSPLIT1 = 
    {
      (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xf7, (byte)0xff, 
      (byte)0xff, (byte)0xfe, (byte)0xff, (byte)0xff, (byte)0xff, 0x03,};

  public static final byte[] GRPSPLIT2 = 
    {
      (byte)0xff, (byte)0xE7, (byte)0xef, (byte)0xff, (byte)0xfe, 
      (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, 0x03,};

  public static final byte[] GRPSPLIT3 = 
    {
      (byte)0xf4, (byte)0xd7, 0x0f, 0x00,};

}
