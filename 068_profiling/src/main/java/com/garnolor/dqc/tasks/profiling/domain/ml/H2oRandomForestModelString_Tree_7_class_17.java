/*
 * Tree of plain threshold tests with leaves 0 and 1. Any data[13] of at least 0.5 or NaN returns
 * 1, as does any data[77] of at least 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_7_class_17 {
  static final double score0(double[] data) {
    // data[11] != 9.0 is an exact-equality split, so a NaN counts as not 9 and scores 0.
    double pred = (float) (data[13] < 0.5
      ? (data[77] < 0.5
        ? (data[43] < 99.86050415039062
          ? (data[78] < 0.5 ? 0.0f : 1.0f)
          : (data[10] < 0.5
            ? 1.0f
            : (data[41] < 17.5 ? (data[11] != 9.0 ? 0.0f : (data[52] < 0.5 ? 1.0f : 0.0f)) : 0.0f)))
        : 1.0f)
      : 1.0f);
    return pred;
  }
}
