/*
 * Scores one row with a fixed decision tree whose root tests data[49] against the one-byte
 * GRPSPLIT0 using offset 33.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_44_class_19 {
  static final double score0(double[] data) {
    // A root hit returns 0.095718525; otherwise, data[10] equal to 2.0 leaves only data[37] at
    // 937.5 to choose between two leaves.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? (data[10] != 2.0 ? (data[43] < 99.88839721679688 ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.09567868f : -0.095653564f) : (data[1] < 1329.5 ? -0.0956561f : -0.09567066f)) : -0.09567551f) : (data[37] < 937.5 ? -0.09566308f : -0.09568628f)) : 0.095718525f);
    return pred;
  }

  /**
   * Single-byte table, read with offset 33.
   */
  public static final byte[] GRPSPLIT0 = 
    {
      0x01,};

  public static final byte[] GRPSPLIT1 = 
    {
      (byte)0xfd, (byte)0xE7, (byte)0xef, (byte)0xff, (byte)0xfe, 
      (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff, 0x03,};

}
