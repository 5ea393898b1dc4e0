/*
 * Returns 1 only when data[7] is below about 1.0045 and the truncated code in data[47] is in
 * GRPSPLIT0; otherwise it returns 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_39_class_11 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)0, (byte)16, (byte)0};
  static final double score0(double[] data) {
    // The set test runs only after the data[7] test passes.
    double pred = (double)(data[7] < 1.004549503326416?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?1.0F:0.0F):0.0F);
    return pred;
  }
}
