/*
 * Scores a row with a fixed tree of numeric and equality splits and returns the float leaf as a
 * double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_72_class_6 {
  static final double score0(double[] data) {
    // With data[9] = 50 and data[7] = 1.0, the result is 0.088372014.
    double pred = (double) ((double)(data[9] <
      47.5 ? (double)(data[21] <
      0.8857423067092896 ? (double)(data[8] !=
      12.0 ? (double)(data[1] <
      4992.5 ? (double)(data[10] !=
      2.0 ? -0.09565302F : -0.095653616F) : -0.09565361F) : -0.09567174F) : 0.09568282F) : (double)(data[7] <
      1.5446579456329346 ? 0.088372014F : -0.09566601F)));
    return pred;
  }
}
