/*
 * Returns 1.0 when the truncated data[33] is in GRPSPLIT0, checked with offset 16. Otherwise it
 * returns a small fractional leaf rather than 0.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_60_class_20 {
  static final double score0(double[] data) {
    double pred = (     (!GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[ 33]))
            ? 0.0011560693641618498f
            : 1.0f );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { -1, -84, -35, -16, -37, 127, 120, 19};
}
