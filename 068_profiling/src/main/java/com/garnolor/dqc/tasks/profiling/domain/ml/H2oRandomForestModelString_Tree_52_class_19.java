/*
 * Returns 1 when the truncated d[49] passes the single-byte GRPSPLIT0 membership test at offset
 * 33, else 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_52_class_19 {
  static final double score0(double[] d) {
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) d[49])) ? 0.0f :
        1.0f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1 };
}
