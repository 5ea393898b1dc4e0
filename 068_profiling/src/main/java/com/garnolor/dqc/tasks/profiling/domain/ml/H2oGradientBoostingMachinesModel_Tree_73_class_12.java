/*
 * Scores a row with a fixed tree of numeric splits, two of which are on data[37], and returns the
 * float leaf as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_73_class_12 {
  static final double score0(double[] data) {
    // A data[10] of exactly 2.0 goes straight to the data[39] split, which yields -0.09565378 when
    // data[39] is below 7.0.
    double pred = (double) ((double)(data[10] !=
      2.0 ? (double)(data[37] <
      703.5 ? (double)(data[26] <
      0.9628907442092896 ? (double)(data[71] <
      0.5 ? (double)(data[37] <
      33.5 ? -0.0956522F : -0.09565273F) : (double)(data[41] <
      34.5 ? -0.095653385F : -0.09565231F)) : -0.09565983F) : (double)(data[8] <
      33.5 ? (double)(data[2] <
      4988.5 ? (double)(data[8] <
      3.5 ? -0.09565236F : -0.06705781F) : -0.095652446F) : (double)(data[3] <
      38.5 ? 0.03962729F : 0.09123242F))) : (double)(data[39] <
      7.0 ? -0.09565378F : -0.09565305F)));
    return pred;
  }
}
