/*
 * Scores a row with a fixed tree of equality and threshold splits and returns the float leaf it
 * reaches as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_72_class_9 {
  static final double score0(double[] data) {
    // A data[6] of exactly 29.0 returns 0.09565321. A NaN there counts as unequal, so evaluation
    // continues.
    double pred = (double) ((double)(data[6] !=
      29.0 ? (double)(data[10] !=
      2.0 ? (double)(data[71] <
      0.5 ? (double)(data[42] <
      99.90406799316406 ? (double)(data[39] <
      33.5 ? -0.095652625F : -0.095652774F) : -0.0956525F) : (double)(data[41] <
      21.5 ? -0.095653646F : (double)(data[75] <
      0.5 ? -0.09565236F : -0.095652215F))) : (double)(data[37] <
      937.5 ? -0.09565305F : -0.09565393F)) : 0.09565321F));
    return pred;
  }
}
