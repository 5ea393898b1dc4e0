/*
 * Returns a leaf of a fixed tree built only from threshold and exact-equality tests; data must
 * have 76 entries.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_68_class_9 {
  static final double score0(double[] data) {
    // Only data[6] exactly 29.0 skips every other test and yields 0.09565359. NaN counts as "not
    // equal" and goes left.
    double pred = (data[6] != 29.0
 ? (data[10] != 2.0
 ? (data[71] < 0.5
 ? (data[43] < 99.88839721679688 ? (data[39] < 33.5 ? -0.09565299F : -0.0956531F) : -0.09565278F)
 : (data[41] < 21.5 ? -0.09565457F : (data[75] < 0.5 ? -0.09565248F : -0.095652245F)))
 : (data[37] < 937.5 ? -0.0956533F : -0.09565478F)) : 0.09565359F);
    return pred;
  }
}
