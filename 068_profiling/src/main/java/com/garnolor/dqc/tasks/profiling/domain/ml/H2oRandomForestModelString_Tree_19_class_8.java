/*
 * Returns 0 when column 2 is 13.5 or more. Below that, a row reaches 1 only by passing a column 35
 * category test and then a chain on columns 71, 10, 82, 30, 40 and 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_8 {
  static final double score0(double[] data) {
    // The column 31 lookup uses offset 27. Column 40 at 1451.5 or more yields 1 without it.
    double pred = (data[2] < 13.5D ? ((!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35]))) ? 0.0F : (data[71] < 0.5D ? (data[10] < 1.5D ? (data[82] < 0.5D ? (data[30] < 0.4843750596046448D ? (data[40] < 1451.5D ? ((!
      (GenModel.bitSetContains(GRPSPLIT1, 27, (int) data[31]))) ? 0.0F : 1.0F) : 1.0F) : 0.0F) : 0.0F) : 0.0F) : 0.0F)) : 0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 3, 0, 0, 0, (byte)152};
}
