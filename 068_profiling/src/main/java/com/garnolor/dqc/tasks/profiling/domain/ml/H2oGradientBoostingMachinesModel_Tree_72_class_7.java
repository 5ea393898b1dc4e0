/*
 * Scores a row through a fixed tree whose second test checks data[47], truncated to int, against
 * the GRPSPLIT0 bit set. The leaves are float constants.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_72_class_7 {
  static final double score0(double[] data) {
    // A data[67] that is at least 0.5, or NaN, returns 0.076179445 at once.
    double pred = (double) ((double)(data[67] <
      0.5 ? (double)(!(GenModel.bitSetContains
(GRPSPLIT0, 3, (int) data[47])) ? (double)(data[10] !=
      2.0 ? (double)(data[71] <
      0.5 ? (double)(data[7] <
      1.920385479927063 ? -0.09565279F : 0.03330406F) : (double)(data[41] <
      34.5 ? -0.09565342F : -0.095652334F)) : (double)(data[37] <
      925.5 ? -0.095653035F : -0.0956547F)) : 0.09105154F) : 0.076179445F));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] { 1, 4, 16, 100, 2, 1 };
}
