/*
 * Returns 1 only when data[1] is below 28.5, data[47]'s code is in GRPSPLIT0, and data[32]'s code,
 * offset by 22, is in GRPSPLIT1. Every other row gets 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_8 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)3, (byte)0, (byte)5, (byte)0, (byte)0, (byte)0, (byte)0, (byte)124};
  static final double score0(double[] data) {
    // A NaN in data[1] fails the first test and yields 0.
    double pred = (double)(data[1] < 28.5?(GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(GenModel.bitSetContains(GRPSPLIT1, 22, (int)data[32])?1.0F:0.0F):0.0F):0.0F);
    return pred;
  }
}
