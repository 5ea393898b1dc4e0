/*
 * Evaluates one decision tree using only numeric threshold tests on d and returns the leaf value.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_94_class_19 {
  static final double score0(double[] d) {
    // Any d[88] of 0.5 or more, or NaN, yields 0.095652334.
    double pred = (d[88] < 0.5f ?(d[10] != 2.0f ?(d[71] < 0.5f ?(d[41] < 25.5f ?(d[43] < 99.77679443359375f ?-0.09565221f :-0.09565219f) :(d[1] < 443.5f ?-0.095652245f :-0.0956522f)) :(d[41] < 21.5f ?-0.09565239f :(d[1] < 234.5f ?-0.0956522f :-0.09565218f))) :(d[37] < 937.5f ?-0.09565226f :-0.09565237f)) :0.095652334f);
    return pred;
  }

}
