/*
 * Evaluates a shallow tree returning 0 or 1. A data[35] level found in GRPSPLIT0 at offset 12
 * returns 1. Otherwise data[59] and data[37] decide.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_98_class_20 {
  static final double score0(double[] data) {
    double pred;
    pred = (double)(!GenModel.bitSetContains(GRPSPLIT0, 12, (int) data[35]) ? (data[59] < 0.5 ? 0.0F : (data[37] < 1562.0 ? 0.0F :
        1.0F)) : 1.0F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {107,-5,-65,91,-33,127,-113,41};
}
