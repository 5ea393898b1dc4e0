/*
 * Returns 0.0 whenever data[28] is at least 0.08984. Below that, data[36] under 968.5 leads to a
 * subtree that opens with a set lookup on data[33], and larger values lead to one that opens with
 * a lookup on data[46]. Leaves are 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_49_class_4 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is consulted with offset 65, and membership of data[33] returns 1.0 at once. On
    // its branch, data[12] != 3.0 sends every value except exactly 3 to 0.0. For example,
    // data[2]=50, data[60]=0, data[12]=3, data[0]=100 and data[7]=2 then depend only on data[35]
    // being in GRPSPLIT1.
    double pred = (data[28] < 0.0898437574505806 ? (data[36] < 968.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 65, (int)data[33]) ? (data[2] < 111.5 ? (data[60] < 0.5 ? (data[12] < 4.5 ? (data[0] < 3892.0 ? (data[7] < 1.0850001573562622 ? (data[58] < 0.5 ? 0.0f : 1.0f) : (data[12] != 3.0 ? 0.0f : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[35]) ? 0.0f : 1.0f))) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[32]) ? 0.0f : 1.0f)) : 1.0f) : 1.0f) : 0.0f) : 1.0f) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[46]) ? 0.0f : (data[4] < 4273.5 ? (data[58] < 0.5 ? (data[10] < 1.5 ? (data[60] < 0.5 ? 0.0f : 1.0f) : (data[9] < 12.5 ? 0.0f : 1.0f)) : 1.0f) : 0.0f))) : 0.0f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x01,
  };
  public static final byte[] GRPSPLIT1 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT2 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
  public static final byte[] GRPSPLIT3 = {
    0x01,
    0x00,
    0x00,
    0x00,
  };
}
