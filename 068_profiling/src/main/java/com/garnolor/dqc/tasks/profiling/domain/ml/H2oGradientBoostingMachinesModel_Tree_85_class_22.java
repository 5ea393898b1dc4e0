/*
 * Walks a fixed decision tree of numeric thresholds and exact-code tests and returns the leaf as a
 * double; indices up to 71 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_85_class_22 {
  static final double score0(double[] data) {
    // Example: data[14]=0.6 returns 0.09565468, and data[14]=0.1 with data[5]=60 returns
    // 0.0925899.
    double pred = (data[14] < 0.5205078721046448
        ? (data[5] < 59.68450164794922
            ? (data[10] != 2.0
                ? (data[9] != 11.0
                    ? (data[71] < 0.5
                        ? -0.095652275F
                        : -0.09565229F)
                    : (data[2] < 223.5
                        ? -0.095652714F
                        : -0.095652215F))
                : (data[37] < 915.5
                    ? -0.09565242F
                    : -0.09565268F))
            : 0.0925899F)
        : 0.09565468F);
    return pred;
  }
}
