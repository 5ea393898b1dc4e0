/*
 * Scores one row with a fixed decision tree of numeric threshold tests and returns the leaf as a
 * double; indices up to 55 of data are read, and data[55] is read first.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_85_class_16 {
  static final double score0(double[] data) {
    // Example: any data[55] of 0.5 or more skips every other test and returns 0.045674648.
    double pred = (data[55] < 0.5
        ? (data[43] < 98.75837707519531
            ? (data[27] < 0.01171875186264515
                ? (data[29] < 0.2265625298023224
                    ? -0.09565297F
                    : (data[10] < 1.5
                        ? -0.095652446F
                        : -0.09565262F))
                : (data[16] < 0.0937500149011612
                    ? (data[40] < 2.5
                        ? -0.09565228F
                        : 0.045425177F)
                    : 0.051193018F))
            : 0.05047117F)
        : 0.045674648F);
    return pred;
  }
}
