/*
 * Scores a feature row with a small tree that splits data[21] twice, at 0.8857423067092896 and
 * 0.3321533799171448. Values at or above the upper threshold, or NaN, reach one of two positive
 * leaves chosen by data[25], and the rest reach negative leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_6 {
  static final double score0(double[] data) {
    double pred = (data[21] < 0.8857423067092896
                       ? (data[21] < 0.3321533799171448
                              ? (data[10] != 2.0
                                     ? (data[43] < 99.88839721679688
                                            ? (data[71] < 0.5 ? -0.09565715f : -0.095661104f)
                                            : -0.09566193f)
                                     : (data[37] < (float)937.5 ? -0.095656484f : -0.09566458f))
                              : -0.09576297f)
                       : (data[25] < 0.0234375037252903 ? 0.021493092f : 0.041327342f));
    return pred;
  }
}
