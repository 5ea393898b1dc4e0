/*
 * Returns a leaf of a fixed tree. A data[49] lookup gates it, and the remaining splits use exact
 * matches and thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_69_class_19 {
  static final double score0(double[] data) {
    // GRPSPLIT0 is one byte, so its eight bits cover positions from offset 33. A data[49] level
    // found there returns 0.09565464 at once.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])
 ? (data[10] != 2.0
 ? (data[71] < 0.5
 ? (data[42] < 99.90406799316406 ? (data[39] < 33.5 ? -0.09565289F : -0.095653F) : -0.09565269F)
 : (data[41] < 21.5 ? -0.095654145F : (data[75] < 0.5 ? -0.09565245F : -0.09565223F)))
 : (data[37] < 937.5 ? -0.095653266F : -0.09565456F)) : 0.09565464F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {1};
}
