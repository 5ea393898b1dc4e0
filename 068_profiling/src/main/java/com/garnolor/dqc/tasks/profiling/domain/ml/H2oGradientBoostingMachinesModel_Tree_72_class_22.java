/*
 * Walks one row through a fixed tree of threshold tests and returns the float leaf it reaches,
 * widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_72_class_22 {
  static final double score0(double[] data) {
    // For example, data[14] = 0.6 fails the first test and yields 0.09566195.
    double pred = (double) ((double)(data[14] <
      0.5205078721046448 ? (double)(data[9] <
      97.5 ? (double)(data[10] !=
      2.0 ? (double)(data[71] <
      0.5 ? (data[5] <
      13.000279426574707 ? -0.09565276F : -0.09565231F) : (data[41] <
      17.5 ? -0.095653646F : -0.095652334F)) : (data[37] <
      915.5 ? -0.09565312F : -0.09565389F)) : 0.09342421F) : 0.09566195F));
    return pred;
  }
}
