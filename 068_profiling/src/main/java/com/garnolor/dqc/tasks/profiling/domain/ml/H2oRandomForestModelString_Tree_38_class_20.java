/*
 * Returns 1 when data[34]'s code, offset by 15, is in GRPSPLIT0, and 0.0011560693 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_38_class_20 {
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-81, (byte)-78, (byte)119, (byte)-5, (byte)-3, (byte)-30, (byte)-73, (byte)82, (byte)1};
  static final double score0(double[] data) {
    // The miss leaf is a float literal widened to double, so it carries float rounding.
    double pred = (double)(GenModel.bitSetContains(GRPSPLIT0, 15, (int)data[34])?1.0F:0.0011560693F);
    return pred;
  }
}
