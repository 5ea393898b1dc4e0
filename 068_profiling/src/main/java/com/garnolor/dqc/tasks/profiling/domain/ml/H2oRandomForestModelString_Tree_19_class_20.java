/*
 * Returns 1 when column 92 is 0.5 or more, or NaN. Otherwise it descends splits on columns 1, 4
 * and 2 and category tests on columns 32 and 49 to a 0 or 1 leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_20 {
  static final double score0(double[] data) {
    // The column 32 lookup passes 16 as its offset argument, while the column 49 lookup passes 0.
    double pred = (data[92] < 0.5D ? (data[1] < 56.5D ? ((!
      (GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[32]))) ? 0.0F : 1.0F) : (data[4] < 2156.5D ? 0.0F : (data[2] < 3906.5D ? ((!
      (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]))) ? 0.0F : (data[28] < 0.5000000596046448D ? (data[41] < 20.0D ? (data[10] < 1.5D ? 0.0F : 1.0F) : 0.0F) : 0.0F)) : 0.0F))) : 1.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {5, 1, 0, 2, (byte)128, 4, (byte)146};
  public static final byte[] GRPSPLIT1 = new byte[] {1, 0, 0, 0};
}
