/*
 * Walks a fixed decision tree of numeric thresholds and returns the leaf as a double; indices up
 * to 21 are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_85_class_6 {
  static final double score0(double[] data) {
    // Example: data[9]=50 with data[7]=1.0 returns 0.09104521, and a NaN in data[9] also lands in
    // this right branch.
    double pred = (data[9] < 47.5
        ? (data[21] < 0.8857423067092896
            ? (data[9] < 39.5
                ? (data[10] != 2.0
                    ? (data[1] < 4992.5
                        ? -0.09565243F
                        : -0.0956524F)
                    : (data[2] < 937.5
                        ? -0.09565241F
                        : -0.09565266F))
                : -0.09565778F)
            : 0.0956592F)
        : (data[7] < 1.5446579456329346
            ? 0.09104521F
            : -0.09565531F));
    return pred;
  }
}
