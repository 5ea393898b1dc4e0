/*
 * Evaluates one boosted tree with plain comparisons only, no bitsets, and returns the chosen leaf
 * value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_66_class_9 {
  static final double score0(double[] data) {
    // data[6] exactly 29 returns 0.09565386 at once; other values fall through to the data[10] and
    // data[71] tests.
    double pred = (data[6] != 29.0f ? (data[10] != 2.0f ? (data[71] < 0.5f ? (data[43] < (double)99.88839721679688f ? (data[39] < (double)33.5f ? -0.095653266f : -0.09565332f) : -0.095653f) : (data[41] < (double)21.5f ? -0.09565487f : (data[75] < 0.5f ? -0.095652595f : -0.095652275f))) : (data[37] < (double)937.5f ? -0.095653415f : -0.09565553f)) : 0.09565386f);
    return pred;
  }

}
