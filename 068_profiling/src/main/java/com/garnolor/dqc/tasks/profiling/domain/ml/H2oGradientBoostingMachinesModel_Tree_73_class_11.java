/*
 * Scores a row with a fixed tree. A data[3] below 173.5 leads to a GRPSPLIT0 test on data[47];
 * otherwise the row goes to splits on data[30] and data[1] and a GRPSPLIT1 test on data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_73_class_11 {
  static final double score0(double[] data) {
    // The (int) casts truncate toward zero and turn NaN into 0, so a fractional or missing
    // category value still becomes a whole number before the set lookup.
    double pred = (double) ((double)(data[3] <
      173.5 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT0, 0, (int) data[47])) ? (double)(data[10] !=
      2.0 ? (double)(data[71] <
      0.5 ? (double)(data[42] <
      99.90885925292969 ? -0.095652625F : -0.09565269F) : (double)(data[41] <
      17.5 ? -0.0956536F : -0.09565231F)) : (double)(data[37] <
      937.5 ? -0.09565303F : -0.09565512F)) : 0.095655724F) : (double)(data[30] <
      0.9980469942092896 ? (double)(data[1] <
      203.5 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT1, 1, (int) data[32])) ? (double)(data[10] !=
      1.0 ? -0.09565223F : -0.095652185F) : -0.0956522F) : -0.09565238F) : -0.09566641F)));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 0, 0, 16, 0 };
  public static final byte[] GRPSPLIT1 = new byte[] { -3, -1, 127, -1, -3, 87, -1, -1, -111, -1, 1 };
}
