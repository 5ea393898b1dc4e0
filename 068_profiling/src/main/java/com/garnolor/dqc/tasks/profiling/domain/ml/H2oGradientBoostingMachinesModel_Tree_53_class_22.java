/*
 * Scores a feature row with a small fixed tree that uses no bit sets. A data[14] or data[24] that
 * fails its threshold test, NaN included, gives a positive leaf. Otherwise data[10], data[6] and
 * data[39] or data[37] choose among negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_22 {
  static final double score0(double[] data) {
    double pred = (data[14] < (float)0.5205078721046448
                       ? (data[24] < (float)0.5009766221046448
                              ? (data[10] != 2.0
                                     ? (data[6] != 9.0
                                            ? (data[39] < 17.5 ? -0.09565653f : -0.095659606f)
                                            : -0.0956605f)
                                     : (data[37] < (float)915.5 ? -0.095656715f : -0.095664196f))
                              : 0.09185453f)
                       : 0.095731266f);
    return pred;
  }
}
