/*
 * A single split: returns 1 when GenModel.bitSetContains finds data[49] in the one-byte GRPSPLIT0
 * at offset 33, and 0 otherwise.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_19 {
  static final double score0(double[] data) {
    double pred;
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49]) ? 0.0F : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1};
}
