/*
 * Yields a leaf of 0, 0.4642857 or 1 for a feature row, with two byte tables holding the sets for
 * the data[35] gate and the data[47] test.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_90_class_11 {
  static final double score0(double[] data) {
    // The fractional leaf needs data[16] in [0.00195, 0.00975) and data[30] not below 0.996.
    double pred = (float) ((!( GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ? 0.0f : (!( data[16] < 0.0019531252328306437f) ? (data[30] < 0.9960938692092896f ? 0.0f : (data[16] < 0.009750367142260075f ? 0.4642857f : 0.0f))
    : (data[23] < 0.9843751192092896f ? 0.0f : (!( GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? 0.0f : 1.0f)))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1, 0, 0, 0, };
  public static final byte[] GRPSPLIT1 = new byte[] { 0, 0, 16, 0, };
}
