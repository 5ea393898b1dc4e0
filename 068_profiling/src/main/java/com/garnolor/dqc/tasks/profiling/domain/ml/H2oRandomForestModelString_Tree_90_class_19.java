/*
 * Returns 1.0 only when data[35] and data[33] fall in their sets, data[47] is in GRPSPLIT1 read
 * from bit offset 21, and data[39], data[29] and data[37] are not below 3, 0.996 and 313.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_19 {
  static final double score0(double[] data) {
    double pred = (float) ((!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ? 0.0f : (data[39] < 3.0f ? 0.0f : (data[29] < 0.9960938692092896f ? 0.0f : (!( GenModel.bitSetContains(GRPSPLIT1, 21, (int) data[47])) ? 0.0f : (!( GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[33])) ? 0.0f : (data[37] < 313.5f ? 0.0f : 1.0f)))))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0, };
  public static final byte[] GRPSPLIT1 = new byte[] { 1, 0, 16, };
  public static final byte[] GRPSPLIT2 = new byte[] { 1, 0, 0, 0, };
}
