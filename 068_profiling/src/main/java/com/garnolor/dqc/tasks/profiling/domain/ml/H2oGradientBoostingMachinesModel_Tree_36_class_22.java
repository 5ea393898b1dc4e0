/*
 * Evaluates one fixed tree using only threshold and exact-value tests, so no category bitset is
 * read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_36_class_22 {
  static final double score0(double[] data) {
    // When data[24] is at or above 0.7441, this returns 0.096343316 directly. Exact matches
    // data[10] == 2.0 or data[6] == 9.0 divert to their own branches.
    double pred = (data[24] < 0.7441407442092896)
                      ? (data[10] != 2.0)
                          ? (data[6] != 9.0)
                              ? (data[39] < 9.5) ? (data[55] < 0.5) ? (float) -0.095689006 : (float) -0.09570694
                              : (data[27] < 0.2500000298023224) ? (float) -0.095708415 : (float) -0.09566942
                              : (float) -0.09573188
                          : (data[37] < 915.5) ? (float) -0.09568407 : (float) -0.09573051
                      : (float) 0.096343316;
    return pred;
  }
}
