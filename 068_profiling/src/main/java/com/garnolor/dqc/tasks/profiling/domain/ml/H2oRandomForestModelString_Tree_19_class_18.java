/*
 * Walks a fixed binary decision tree over one numeric feature row and returns the leaf it reaches,
 * 0, 0.5 or 1, widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_18 {
  /**
   * The highest index read is 48, so a shorter array throws ArrayIndexOutOfBoundsException.
   */
  static final double score0(double[] data) {
    // Column 48 is cast to int before each bit-set lookup, so a value such as 3.7 is tested as 3.
    double pred = (data[39] < 108.0D ? (!
      (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ? (data[12] < 1.5D ? 0.0F : (data[9] < 11.5D ? 1.0F : 0.0F)) : ((!
      (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[48]))) ? 0.5F : 1.0F)) : (data[41] < 45.0D ? (data[39] < 143.5D ? 1.0F : 0.0F) : 0.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {12, 8, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {2, 2, 0, 0};
}
