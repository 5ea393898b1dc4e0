/*
 * Evaluates one numeric-only decision tree on d and returns the leaf value reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_94_class_22 {
  static final double score0(double[] d) {
    // A d[14] at or above the first threshold ends at 0.095653534 without further tests.
    double pred = (d[14] < 0.5205078721046448f ?(d[24] < 0.5009766221046448f ?(d[10] != 2.0f ?(d[9] != 11.0f ?(d[71] < 0.5f ?-0.09565221f :-0.09565223f) :(d[2] < 223.5f ?-0.09565237f :-0.09565219f)) :(d[37] < 915.5f ?-0.09565226f :-0.09565237f)) :0.08791397f) :0.095653534f);
    return pred;
  }

}
