/*
 * Walks a fixed decision tree over data, mixing exact-code equality tests with < thresholds, and
 * returns the chosen leaf as a double; indices up to 43 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_85_class_17 {
  static final double score0(double[] data) {
    // A NaN in data[8] counts as != 13.0 and goes left. Example: data[8]=13 with data[37]=500
    // returns 0.09329078.
    double pred = (data[8] != 13.0
        ? (data[10] != 2.0
            ? (data[43] < 99.88839721679688
                ? (data[25] < 0.9921876192092896
                    ? (data[25] < 0.3565674424171448
                        ? -0.0907533F
                        : -0.09565711F)
                    : (data[8] < 15.5 ? 0.09565721F : 0.053690095F))
                : 0.016531603F)
            : (data[37] < 937.5 ? -0.09565295F : -0.09565856F))
        : (data[37] < 800.5 ? 0.09329078F : -0.09565308F));
    return pred;
  }
}
